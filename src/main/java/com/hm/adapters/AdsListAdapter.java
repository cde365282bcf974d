/*
 * Presents a list of Ads records as rows of the item layout and writes each record field into its
 * own TextView. The list is held by reference and can be swapped through UpddateList. getCount,
 * getItem and getView all index whichever list is current by position. The inflater is obtained
 * from the activity on the first getView call.
 */
package com.hm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.db.Ads;
import com.hm.hmlib.R;

import java.util.List;

public class AdsListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Ads> AdsItems;

    public AdsListAdapter(Activity activity, List<Ads> AdsItems) {
        this.activity = activity;
        this.AdsItems = AdsItems;
    }

    @Override
    public int getCount() {
        return AdsItems.size();
    }

    @Override
    public Object getItem(int location) {
        return AdsItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so an id follows the slot and not the record when
        // the list changes.
        return position;
    }

    /**
     * Only the list reference is replaced and no observer is notified here, so the caller has to
     * call notifyDataSetChanged for visible rows to redraw.
     */
    public void UpddateList(List<Ads> AdsItems) {
        this.AdsItems = AdsItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on first use and then kept for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, but all fifteen TextViews are looked up again on
        // every call because no holder is stored in the tag.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item, null);

        TextView id = (TextView) convertView.findViewById(R.id.id);
        TextView adid = (TextView) convertView.findViewById(R.id.adid);
        TextView url = (TextView) convertView.findViewById(R.id.url);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        TextView details = (TextView) convertView.findViewById(R.id.details);
        TextView number = (TextView) convertView.findViewById(R.id.number);
        TextView appurl = (TextView) convertView.findViewById(R.id.appurl);
        TextView caller = (TextView) convertView.findViewById(R.id.caller);
        TextView duration = (TextView) convertView.findViewById(R.id.duration);
        TextView direction = (TextView) convertView.findViewById(R.id.direction);
        TextView viewdate = (TextView) convertView.findViewById(R.id.viewdate);
        TextView viewtime = (TextView) convertView.findViewById(R.id.viewtime);
        TextView cpi = (TextView) convertView.findViewById(R.id.cpi);
        TextView expiry = (TextView) convertView.findViewById(R.id.expiry);
        TextView updated = (TextView) convertView.findViewById(R.id.updated);

        Ads m = AdsItems.get(position);

        // String.valueOf turns id and updated into text before display, because an int passed
        // straight to setText would be read as a string resource id.
        id.setText(String.valueOf(m.getId()));
        updated.setText(String.valueOf(m.getUpdated()));
        adid.setText(m.getAdid());
        url.setText(m.getUrl());
        status.setText(m.getStatus());
        details.setText(m.getDetails());
        number.setText(m.getNumber());
        appurl.setText(m.getAppurl());
        caller.setText(m.getCaller());
        duration.setText(m.getDuration());
        direction.setText(m.getDirection());
        viewdate.setText(m.getViewdate());
        viewtime.setText(m.getViewtime());
        cpi.setText(m.getCpi());
        expiry.setText(m.getExpiry());
        return convertView;
    }
}
