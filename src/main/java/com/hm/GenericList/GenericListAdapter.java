/*
 * Binds each ListObject to a generic_list_row view showing title, short description, rating, date
 * and a thumbnail loaded by Picasso, and reuses recycled rows through a holder kept in the view
 * tag.
 */
package com.hm.GenericList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.hmlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GenericListAdapter extends ArrayAdapter<ListObject> {
    private LayoutInflater mInflater;
    Context m_context;

    public GenericListAdapter(Context context, ArrayList<ListObject> mObjectList) {
        // Resource id 0 is passed because getView inflates its own row layout and does not use
        // ArrayAdapter's default text view.
        super(context, 0, mObjectList);
        mInflater = LayoutInflater.from(context);
        m_context = context;
    }

    /**
     * Holds the row's child views so that a recycled row does not repeat the findViewById lookups.
     */
    public class ContentHolder {
        public TextView title, desc, date, ratings;
        public ImageView icon;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ListObject node = getItem(position);
        ContentHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.generic_list_row, null);
            holder = new ContentHolder();
            holder.icon = (ImageView) view.findViewById(R.id.thumbnail);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.ratings = (TextView) view.findViewById(R.id.rating);
            holder.desc = (TextView) view.findViewById(R.id.decs);
            view.setTag(holder);
        } else {
            holder = (ContentHolder) view.getTag();
        }

        holder.title.setText(node.getmTitle());
        holder.desc.setText(node.getmShortDesc());
        holder.ratings.setText(node.getmReatings());
        holder.date.setText(node.getmDate());

        // Picasso scales the image to 80 by 100 pixels and shows the noimage drawable while
        // loading and when the load fails, so a recycled row does not keep the previous item's
        // picture while the new one loads.
        Picasso.with(m_context).load(node.getmImageUrl()).resize(80, 100).placeholder(R.drawable.noimage)
                .error(R.drawable.noimage).into(holder.icon);
        return view;
    }
}
