/*
 * Gives a ViewPager one full-size, center-cropped ImageView for each entry of the drawable id
 * array. The pager creates pages through instantiateItem and removes them through destroyItem, and
 * isViewFromObject matches because the key returned for each page is the view itself.
 */
package com.hm.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per drawable id, each showing that image.
 */
public class CustomPagerAdapter extends PagerAdapter {
    Context mContext;
    int[] mResources;

    public CustomPagerAdapter(Context context, int[] resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mResources[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so the cast holds and that
        // same view is taken out of the container.
        container.removeView((View) object);
    }
}
