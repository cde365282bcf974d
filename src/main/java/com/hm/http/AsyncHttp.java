/*
 * Keeps one shared AsyncHttpClient for the whole process, created on first use. It also checks
 * connectivity before requests and can tell the user with a dialog when there is none.
 */
package com.hm.http;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AsyncHttp {

    private static AsyncHttpClient client;

    public static AsyncHttpClient getInstance() {
        if (client == null)
            client = new AsyncHttpClient();
        return client;
    }

    public static boolean IsNetworkAvailable(Context context) {
        return IsNetworkAvailable(context, false);
    }

    public static boolean IsNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so both null and a network that is
        // not connected count as unavailable.
        boolean available = info != null && info.isConnected();
        if (!available && showMessage) {
            // Shown only when the network is missing and showMessage is set. The result is
            // returned either way, so the caller decides whether to go on.
            new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection")
                    .setMessage("Please check your network connection and try again.")
                    .setPositiveButton("OK", null)
                    .show();
        }
        return available;
    }
}
