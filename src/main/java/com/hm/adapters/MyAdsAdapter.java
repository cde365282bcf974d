/*
 * Shows saved Ads as cards with an image loaded by ImageLoader, a favourite toggle, a delete
 * button and a points badge coloured by call direction and duration. The favourite and delete
 * buttons write through the shared HmLibGlobals.DBHelper, opening and closing it around each call,
 * then change the adapter's data and refresh the list. A per-position height ratio is generated
 * once and kept in a static SparseArray, so every instance shares it and it outlives any single
 * adapter. getView reads that ratio only for its debug log.
 */
package com.hm.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightTextView;
import com.hm.app.HmLibGlobals;
import com.hm.db.Ads;
import com.hm.hmlib.R;
import com.hm.image.ImageLoader;

import java.util.Random;

public class MyAdsAdapter extends ArrayAdapter<Ads> {

	private static final String TAG = "SampleAdapter";

	private final LayoutInflater mLayoutInflater;


	/**
	 * The map is keyed by position, and 0.0 is the default that means no ratio has been generated
	 * yet. This test works because generated ratios are never below 1.0.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private final Random mRandom;
    ImageLoader imgloader;
	Context m_context;
	public MyAdsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mLayoutInflater = LayoutInflater.from(context);
		mRandom = new Random();
        imgloader=new ImageLoader(context);
		m_context = context;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		final Ads cur = getItem(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.myads_item, parent,
					false);
			vh = new ViewHolder();
			vh.btnFavourite = (ImageButton) convertView.findViewById(R.id.btn_go);
			vh.btnDel = (ImageButton) convertView.findViewById(R.id.Btn_Delete);
			vh.imgAds = (ImageView) convertView.findViewById(R.id.IMG_Ads);
			vh.cpi = (TextView) convertView.findViewById(R.id.TXT_CPI);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		double positionHeight = getPositionRatio(position);

		Log.d(TAG, "getView position:" + position + " h:" + positionHeight);
        imgloader.DisplayImage(getItem(position).getUrl(), vh.imgAds);
		if (cur.getFavourite() == 1)
			vh.btnFavourite.setBackgroundResource(R.drawable.fav_1);
		else
			vh.btnFavourite.setBackgroundResource(R.drawable.fav_2);
		String s = cur.getDirection();
		// The badge shows the CPI only when the direction parses to 1. A null or empty direction
		// skips parsing and ends in the zero badge on the danger colour. For example, direction
		// "1" with duration "15" gets the success colour, and duration "10" gets the warning
		// colour because the test is strictly greater than 10.
		if (s != null && s.compareTo("") != 0
				&& Integer.parseInt(s) == 1) {
			vh.cpi.setText(cur.getCpi());
			if (Integer.parseInt(cur.getDuration()) > 10)
				vh.cpi.setBackgroundColor(m_context.getResources().getColor(
						R.color.bbutton_success));
			else
				vh.cpi.setBackgroundColor(m_context.getResources().getColor(
						R.color.bbutton_warning));
		} else {
			vh.cpi.setText("0");
			vh.cpi.setBackgroundColor(m_context.getResources().getColor(
					R.color.bbutton_danger));
		}
		vh.btnFavourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is fetched again at click time from the captured position. The flag
				// flips 0 to 1 and any other value to 0 before the row is saved.
				Ads cur = getItem(position);
				cur.setFavourite(cur.getFavourite() == 0 ? 1 : 0);
				HmLibGlobals.DBHelper.open();
				HmLibGlobals.DBHelper.updateFavourites(cur);
				HmLibGlobals.DBHelper.close();
				notifyDataSetChanged();
			}
		});
		vh.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Ads cur = getItem(position);
				HmLibGlobals.DBHelper.open();
				HmLibGlobals.DBHelper.deleterecord(cur);
				HmLibGlobals.DBHelper.close();
				// The record is deleted from the database first and then removed from the
				// adapter's list, so the grid drops it on the refresh.
				remove(cur);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private double getPositionRatio(final int position) {
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the height ratio
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
			Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
		}
		return ratio;
	}

	private double getRandomHeightRatio() {
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
	}

	static class ViewHolder {
		ImageView imgAds;
		DynamicHeightTextView txtLineOne;
		ImageButton btnFavourite, btnDel;
		TextView cpi;
	}
}
