/*
 * Routes the outcome of a mobile-number verification broadcast to the next screen. onReceive reads
 * the "result" extra and the optional "task" extra. On success it shows the verified number and
 * user ID, then either forwards the reset-password details to ForgotPassword2 or records the
 * verification in HmLibGlobals and opens RegisterStep2. On any other result it opens
 * ForgotPassword2 with a failed flag or goes back to RegisterStep1.
 */
package com.hm.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hm.login.ForgotPassword2;
import com.hm.register.RegisterStep1;
import com.hm.register.RegisterStep2;

public class CognalysVerification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        // task defaults to empty, so a broadcast without this extra falls through to the
        // registration branch rather than the reset branch.
        String task = "";
        if (intent.hasExtra("task"))
            task = intent.getStringExtra("task");
        // Any value other than exactly "success" takes the failure branch.
        if (result.compareTo("success") == 0) {

            String mobile = intent.getStringExtra("mobilenumber");
            String app_user_id = intent.getStringExtra("app_user_id");
            Toast.makeText(context, "Verified Mobile : " + mobile, Toast.LENGTH_SHORT).show();
            Toast.makeText(context, "Verified App User ID : " + app_user_id, Toast.LENGTH_SHORT).show();
            Intent i = null;
            if (task != null && task.compareTo("resetpass") == 0) {
                i = new Intent(context, ForgotPassword2.class);
                // A broadcast receiver's context is not an activity, so NEW_TASK is needed to
                // start an activity from it; CLEAR_TASK removes the screens left behind by the
                // verification flow.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (intent.hasExtra("token"))
                    i.putExtra("token", intent.getStringExtra("token"));
                if (intent.hasExtra("email"))
                    i.putExtra("email", intent.getStringExtra("email"));
                i.putExtra("resetpass", "success");
            } else {
                // The flag is saved at once, so a later LoadGlobals still sees the number as
                // verified.
                HmLibGlobals.mobileverified = true;
                HmLibGlobals.SaveGlobals(context);
                i = new Intent(context, RegisterStep2.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            if (i != null)
                context.startActivity(i);

        } else {
            Intent i = null;
            if (task != null && task.compareTo("resetpass") == 0) {
                i = new Intent(context, ForgotPassword2.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("resetpass", "failed");
            } else
            {
                i = new Intent(context, RegisterStep1.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if (i != null)
                context.startActivity(i);
        }
    }
}
