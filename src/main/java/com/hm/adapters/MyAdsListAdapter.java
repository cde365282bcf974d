/*
 * Shows ad view history rows of ads_details_item: an image loaded by ImageLoader, the caller, the
 * view date and time, the duration and the points earned. Row children are kept in a ViewHolder
 * stored as the view tag. The points depend on the direction and on the duration compared with
 * HmLibGlobals.MinCallDurationToPay.
 */
package com.hm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HmLibGlobals;
import com.hm.db.Ads;
import com.hm.hmlib.R;
import com.hm.image.ImageLoader;

public class MyAdsListAdapter extends ArrayAdapter<Ads> {
    ImageLoader imgloader;
    Context m_context;
    private final LayoutInflater mLayoutInflater;

    public MyAdsListAdapter(Context context, int textViewResourceId) {
        // The resource id is handed to ArrayAdapter, but getView inflates ads_details_item itself,
        // so that id does not decide the row layout.
        super(context, textViewResourceId);
        mLayoutInflater = LayoutInflater.from(context);
        imgloader = new ImageLoader(context);
        m_context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Passing the parent with false applies the parent's layout params without attaching
            // the row; the AdapterView attaches it itself.
            convertView = mLayoutInflater.inflate(R.layout.ads_details_item, parent, false);
            vh = new ViewHolder();
            vh.imgAds = (ImageView) convertView.findViewById(R.id.IMG_Ads);
            vh.txtNumber = (TextView) convertView.findViewById(R.id.caller);
            vh.txtDuration = (TextView) convertView.findViewById(R.id.duration);
            vh.txtPoints = (TextView) convertView.findViewById(R.id.cpi);
            vh.txtDate = (TextView) convertView.findViewById(R.id.viewdate);
            vh.txtTime = (TextView) convertView.findViewById(R.id.viewtime);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Ads ads = getItem(position);
        imgloader.DisplayImage(ads.getUrl(), vh.imgAds);

        vh.txtDate.setText(ads.getViewdate());
        vh.txtTime.setText(ads.getViewtime());
        vh.txtDuration.setText(ads.getDuration());
        String s = ads.getDirection();
        // There are three outcomes. Direction 1 with a duration above MinCallDurationToPay shows
        // the CPI on the success colour. Direction 1 at or below that threshold shows 0 on the
        // warning colour. Any other, null or empty direction shows 0 on the danger colour. With a
        // threshold of 10, a duration of "12" pays and "10" does not.
        if (s != null && s.compareTo("") != 0 && Integer.parseInt(s) == 1) {
            int dur = Integer.parseInt(ads.getDuration());
            if (dur > HmLibGlobals.MinCallDurationToPay) {
                vh.txtPoints.setText(ads.getCpi());
                vh.txtPoints.setBackgroundColor(m_context.getResources().getColor(R.color.bbutton_success));
            } else {
                vh.txtPoints.setText("0");
                vh.txtPoints.setBackgroundColor(m_context.getResources().getColor(R.color.bbutton_warning));
            }
        } else {
            vh.txtPoints.setText("0");
            vh.txtPoints.setBackgroundColor(m_context.getResources().getColor(R.color.bbutton_danger));
        }
        vh.txtNumber.setText(ads.getCaller());
        return convertView;
    }


    static class ViewHolder {
        ImageView imgAds;
        TextView txtNumber, txtDuration, txtPoints, txtDate, txtTime;
    }
}
