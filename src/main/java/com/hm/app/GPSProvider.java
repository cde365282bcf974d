/*
 * Keeps one GPSTracker for the whole process; each GetInstance call rebinds it to the caller's
 * context and refreshes its location before returning it.
 */
package com.hm.app;

import android.content.Context;

import com.hm.location.GPSTracker;

public class GPSProvider {

	private static GPSTracker instance;

	public static GPSTracker GetInstance(Context context) {

		if (instance == null)
			instance = new GPSTracker(context);
		instance.mContext=context;
		instance.getLocation();
		return instance;
	}

}
