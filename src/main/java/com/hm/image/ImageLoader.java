/*
 * Hands each url to Picasso with noimage as both placeholder and error image, so the ImageView is
 * not left empty while loading or after a failed load. Picasso runs the request asynchronously and
 * sets the image itself.
 */
package com.hm.image;

import android.content.Context;
import android.widget.ImageView;

import com.hm.hmlib.R;
import com.squareup.picasso.Picasso;

/**
 * Loads an image from its url into an ImageView through Picasso, showing noimage while loading
 * and on failure.
 */
public class ImageLoader {
    Context m_context;

    public ImageLoader(Context context) {
        m_context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Picasso.with(m_context).load(url).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(imageView);
    }
}
