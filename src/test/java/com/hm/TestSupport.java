/*
 * Puts the app into a known state before each test. The API endpoints point at a local ApiServer,
 * the SIM operator is fixed, no social profile is signed in, mobile verification is set to fail,
 * and the globals are freshly loaded. The other helpers switch connectivity, give an unreachable
 * endpoint, run the paused main looper until a condition holds, and read or press the app's alert
 * dialogs.
 */
package com.hm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cognalys.MobileVerification;
import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;

import java.util.function.BooleanSupplier;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;

import stubs.ApiServer;

/** Shared set-up: a fresh API stand-in, the right SIM, settings loaded as the app loads them. */
public class TestSupport {

    public static Application fresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both endpoints share the one server started here, so register and get-ads requests reach
        // the same place.
        Globals.ApiEndpoint = Globals.ApiGetAdsEndpoint = ApiServer.start();
        Globals.RechargeOpertor = "MTN";
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("62130");
        SocialAuthAdapter.setSignedInProfile(null);
        MobileVerification.setSucceeds(false);
        // Cleared before LoadGlobals so that this test's application gets its own helper rather
        // than one kept from an earlier test.
        HmLibGlobals.DBHelper = null;
        HmLibGlobals.ByPassLogin = false;
        HmLibGlobals.LoadGlobals(app);
        return app;
    }

    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what IsNetworkAvailable reads as offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** An address on this machine where nothing listens: requests to it fail. */
    public static String deadEndpoint() throws java.io.IOException {
        // Port 0 lets the system pick a free port. The socket closes when the try block ends, so
        // nothing listens there afterwards.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/api";
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // A limit of 15000 ms makes a condition that never holds fail the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 15000;
        main.idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // poll waits up to 100 ms for messages posted from other threads, such as HTTP
            // callbacks, and idle then runs them.
            main.poll(100);
            main.idle();
        }
    }

    /** Waits for an alert dialog (not a progress dialog) other than the one given, and returns its message. */
    public static String nextDialog(AlertDialog before) {
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise the "Registering ..."
        // dialog would be returned.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses OK on the latest alert dialog, and returns that dialog. */
    public static AlertDialog clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Throws when no alert dialog has been shown, because the latest dialog is then null.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}
