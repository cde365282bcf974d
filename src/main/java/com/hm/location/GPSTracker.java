/*
 * Picks the most recent last-known fix among the enabled providers, stores its latitude and
 * longitude as strings in HmLibGlobals, and returns it. No new fix is requested.
 */
package com.hm.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hm.app.HmLibGlobals;

/**
 * Reads the device's current location from the enabled location providers into
 * HmLibGlobals.latitude and longitude.
 */
public class GPSTracker {
    public Context mContext;

    public GPSTracker(Context context) {
        mContext = context;
    }

    public Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by time. With fixes at times 100 and 250, the one at 250
                // wins whatever the provider order.
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    location = last;
            }
        } catch (SecurityException e) {
            // A missing location permission makes the lookup throw. The loop stops and any fix
            // found before that is still used.
            e.printStackTrace();
        }
        // With no fix, the globals keep their previous values and null is returned.
        if (location != null) {
            HmLibGlobals.latitude = String.valueOf(location.getLatitude());
            HmLibGlobals.longitude = String.valueOf(location.getLongitude());
        }
        return location;
    }
}
