/*
 * Adapts a list of AirtimeNode operators to rows built from airtime_item, showing each operator's
 * name and loading its image by url through ImageLoader.
 */
package com.hm.mobilerecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.image.ImageLoader;
import com.hm.models.AirtimeNode;
import com.hm.myads4mtn.R;

import java.util.ArrayList;

/**
 * Operator rows (name and image) for the recharge grid and list.
 */
public class MobileRechargeAdapter extends ArrayAdapter<AirtimeNode> {
    private final LayoutInflater mInflater;
    private final ImageLoader imgloader;

    public MobileRechargeAdapter(Context context, ArrayList<AirtimeNode> airtimelist) {
        // Resource id 0 is passed because getView inflates the rows itself and never uses
        // ArrayAdapter's default layout.
        super(context, 0, airtimelist);
        mInflater = LayoutInflater.from(context);
        imgloader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused when the list offers one, so both the text and the image must
        // be set on every call, not only after inflating.
        if (view == null)
            view = mInflater.inflate(R.layout.airtime_item, parent, false);
        AirtimeNode node = getItem(position);
        ((TextView) view.findViewById(R.id.TXT_Operator)).setText(node.m_name);
        imgloader.DisplayImage(node.m_image, (ImageView) view.findViewById(R.id.IMG_Operator));
        return view;
    }
}
