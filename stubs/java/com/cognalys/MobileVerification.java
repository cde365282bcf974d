// Stand-in for the Cognalys mobile-number verification service (not rebuilt): it reports "failed"
// unless a test's own call has set success. Its result reaches the app as the broadcast
// com.cognalys.VERIFICATION_RESULT with the extras result, mobilenumber and app_user_id.
package com.cognalys;

import android.content.Context;
import android.content.Intent;

public class MobileVerification {
    public static final String ACTION_RESULT = "com.cognalys.VERIFICATION_RESULT";
    private static boolean succeeds = false;

    /** Test hook: whether the next verifications succeed. */
    public static void setSucceeds(boolean success) {
        succeeds = success;
    }

    public static void verify(Context context, String mobileNumber) {
        Intent result = new Intent(ACTION_RESULT);
        result.setPackage(context.getPackageName());
        result.putExtra("result", succeeds ? "success" : "failed");
        result.putExtra("mobilenumber", mobileNumber);
        result.putExtra("app_user_id", succeeds ? "user-" + mobileNumber : "");
        context.sendBroadcast(result);
    }
}
