/*
 * Runs a two-step password reset that is checked by SMS. The reset button makes a random
 * four-digit code and posts it, with the email address, as a "forgotpassword" request. The inner
 * receiver then compares the code with the fourth word of an incoming SMS, and a match reveals the
 * new-password panel. That panel's button posts an "updatepassword" request with the same code and
 * the token saved from the first response. The fields Email, vcode and PasswordToken carry state
 * between these steps, and the callbacks switch the reset, progress and update panels on and off.
 */
package com.hm.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.myads4mtn.R;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword2 extends Activity {

    EditText TXT_Email, TXT_NewPass;
    TextView TXT_Message;
    Button BTN_ResetNow, BTN_UpdatePass, BTN_Login;
    LinearLayout LIN_Reset, LIN_Update, LIN_Progress;
    ProgressDialog progressDlg;
    CountDownTimer timer;
    ProgressBar progressbar;
    String Email;
    /**
     * Set from the "Result" value of a successful forgotpassword response and sent back unchanged
     * in the updatepassword request; it stays null until that response arrives.
     */
    String PasswordToken;
    private final Logger log = Logger.getLogger(ForgotPassword2.class);
    private IntentFilter smsFilter;
    SmsReceiver smsReceiver;

    /**
     * Holds the code made by the last reset press. It is both sent to the server and compared with
     * the SMS, so pressing reset again replaces it and an SMS carrying the earlier code then fails
     * verification.
     */
    int vcode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        final TextView warning = (TextView) findViewById(R.id.TXT_Warning);
        progressDlg = new ProgressDialog(this);

        log.info("Register Step : 1 AuthProvider " + HmLibGlobals.AuthProvider);

        // Listens for the system's incoming-SMS broadcast; the receiver is registered only between
        // onStart and onStop, so messages arriving while the screen is stopped are never checked.
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsReceiver();

        TXT_Email = (EditText) findViewById(R.id.TXT_Email);
        TXT_NewPass = (EditText) findViewById(R.id.TXT_NewPassword);
        TXT_Message = (TextView) findViewById(R.id.LBL_Message);
        TXT_Message.setVisibility(View.GONE);

        LIN_Progress = (LinearLayout) findViewById(R.id.LIN_Progress);
        LIN_Reset = (LinearLayout) findViewById(R.id.LIN_ResetNow);
        LIN_Update = (LinearLayout) findViewById(R.id.LIN_Update);

        LIN_Reset.setVisibility(View.VISIBLE);
        LIN_Progress.setVisibility(View.GONE);
        LIN_Update.setVisibility(View.GONE);

        BTN_ResetNow = (Button) findViewById(R.id.BUTTON_ResetNow);
        BTN_ResetNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Email = TXT_Email.getText().toString();
                // An empty email field sends no request and shows no message.
                if (Email != null && Email.compareTo("") != 0) {
                    // four-digit verification code in the range 1000..9999
                    int min = 1000;
                    Random r = new SecureRandom();
                    // nextInt's bound is exclusive, so it returns 0..8999; adding 1000 maps 0 to
                    // 1000 and 8999 to 9999.
                    vcode = r.nextInt(9000) + min;
                    ForgotPasswordCall(Email, String.valueOf(vcode));
                }
            }
        });

        BTN_UpdatePass = (Button) findViewById(R.id.BUTTON_UpdatePass);
        BTN_UpdatePass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String NewPassword = TXT_NewPass.getText().toString();

                if (NewPassword != null && NewPassword.compareTo("") != 0) {
                    // Uses the Email captured when reset was pressed, not the field's current
                    // text, so editing the email field after verification does not change which
                    // account is updated.
                    UpdatePassword(Email, String.valueOf(vcode), NewPassword);
                }

            }
        });

        BTN_Login = (Button) findViewById(R.id.BTN_LoginNow);
        BTN_Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RESULT_OK tells the calling activity that the reset finished before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }
        });
        BTN_Login.setVisibility(View.GONE);

        // A five-minute countdown (300000 ms in 1000 ms ticks) that starts as soon as the screen
        // is created, whether or not reset has been pressed.
        timer = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms gives 125 s, then mins 2 and Seconds 5, shown as "2:5"
                // because seconds are not zero-padded.
                long Seconds = millisUntilFinished / 1000;
                long mins = Seconds / 60;
                Seconds = Seconds % 60;
                warning.setText(mins + ":" + Seconds);
            }

            // Only replaces the warning text; the panels stay as they are and SMS messages are
            // still checked after the countdown ends.
            public void onFinish() {
                warning.setText("OPPS !!! We are not yet recived verification code sms on your provided number. This might be network delay. Please try after some time again.");
            }
        }.start();

    }

    @Override
    protected void onStart() {
        registerReceiver(smsReceiver, smsFilter);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(smsReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks do not keep writing to the warning view after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when the activity launched with request code 2000 returns RESULT_OK.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void ForgotPasswordCall(String EmailAddress, String Pin) {
        AsyncHttpClient client = AsyncHttp.getInstance();
        // Without a network nothing is posted and the panels stay unchanged.
        if (AsyncHttp.IsNetworkAvailable(ForgotPassword2.this, true)) {

            JSONObject json = new JSONObject();

            try {
                json.put("Task", "forgotpassword");
                json.put("EmailAddress", EmailAddress);
                json.put("PasswordPin", Pin);
                json.put("ResetMode", "OTP");
                json.put("ApiKey", Globals.ApiKey);
                json.put("AccountType", 2);
                json.put("PublisherKey", Globals.PublisherKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringEntity entity = null;
            try {
                entity = new StringEntity(json.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            log.debug("Forgot Password Call");

            // The progress dialog shown in the handler's onStart is dismissed in its onFinish, so
            // every outcome clears it.
            client.post(getApplicationContext(), Globals.ApiEndpoint, entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            // TXT_Message was made visible in onStart, so the failure text shows,
                            // and the reset panel returns for a retry.
                            TXT_Message.setText("Verification Failed.");
                            LIN_Reset.setVisibility(View.VISIBLE);
                            LIN_Progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart() {
                            TXT_Message.setVisibility(View.VISIBLE);
                            TXT_Message.setText("User Verification In Progress");
                            LIN_Reset.setVisibility(View.GONE);
                            LIN_Progress.setVisibility(View.VISIBLE);
                            progressDlg.setCancelable(false);
                            progressDlg.setMessage("Please Wait...");
                            progressDlg.show();
                        }

                        @Override
                        public void onFinish() {
                            progressDlg.dismiss();
                        }

                        @Override
                        public void onSuccess(String res) {
                            try {
                                log.debug("Login response received");
                                JSONObject responce = new JSONObject(res);
                                if (responce != null
                                        && responce.optString("Status", "error").compareToIgnoreCase("success") == 0) {

                                    // On success only the token is stored; the progress panel
                                    // stays up until the SMS receiver decides whether the code
                                    // matches.
                                    PasswordToken = responce.optString("Result");

                                } else {

                                    // A status other than "success", or a body that is not JSON,
                                    // returns the user to the reset panel and hides the message,
                                    // so no reason is shown.
                                    LIN_Reset.setVisibility(View.VISIBLE);
                                    LIN_Progress.setVisibility(View.GONE);
                                    TXT_Message.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                LIN_Reset.setVisibility(View.VISIBLE);
                                LIN_Progress.setVisibility(View.GONE);
                                TXT_Message.setVisibility(View.GONE);
                            }

                        }
                    });
        }

    }

    private void UpdatePassword(String EmailAddress, String Pin, String NewPassword) {
        AsyncHttpClient client = AsyncHttp.getInstance();

        JSONObject json = new JSONObject();

        try {
            json.put("Task", "updatepassword");
            json.put("EmailAddress", EmailAddress);
            json.put("Password", NewPassword);
            json.put("PasswordPin", Pin);
            json.put("PasswordToken", PasswordToken);
            json.put("ApiKey", Globals.ApiKey);
            json.put("PublisherKey", Globals.PublisherKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        log.debug("UpdatePassword Password Call");

        client.post(getApplicationContext(), Globals.ApiEndpoint, entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Restores the update panel so another password can be tried with the same
                        // code.
                        TXT_Message.setText("Update  Password Failed.  ");
                        LIN_Update.setVisibility(View.VISIBLE);
                        LIN_Progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        LIN_Update.setVisibility(View.GONE);
                        LIN_Progress.setVisibility(View.VISIBLE);
                        progressDlg.setCancelable(false);
                        progressDlg.setMessage("Please Wait...");
                        progressDlg.show();
                    }

                    @Override
                    public void onFinish() {
                        progressDlg.dismiss();
                    }

                    @Override
                    public void onSuccess(String res) {
                        try {
                            log.debug("Login response = " + res);
                            JSONObject responce = new JSONObject(res);
                            if (responce != null
                                    && responce.optString("Status", "error").compareToIgnoreCase("success") == 0) {

                                // Success hides both panels and shows the login button, which
                                // finishes this screen with RESULT_OK.
                                TXT_Message.setText("Password Updated Successfully.");
                                LIN_Update.setVisibility(View.GONE);
                                LIN_Progress.setVisibility(View.GONE);
                                BTN_Login.setVisibility(View.VISIBLE);
                            } else {

                                // A non-success status sends the user back to the reset panel,
                                // where a new code has to be requested.
                                LIN_Reset.setVisibility(View.VISIBLE);
                                LIN_Progress.setVisibility(View.GONE);
                                LIN_Update.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            // Parse errors go through onFailure with null content, so they restore
                            // the update panel exactly as network failures do.
                            onFailure(e, null);
                        }

                    }
                });

    }

    /**
     * A non-static inner class, so it can read vcode and change this activity's views directly.
     */
    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            String str = "";
            if (bundle != null) {
                // ---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                // The "pdus" extra holds the raw message parts. str is overwritten on each pass,
                // so only the body of the last part is checked.
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    str = msgs[i].getMessageBody();
                }
                // Messages whose body does not start with the expected prefix are ignored and
                // leave the screen untouched.
                if (str.startsWith("MyAds")) {
                    // the verification code is the fourth word of the message
                    String vcod[] = str.split(" ");
                    TextView warning = (TextView) findViewById(R.id.TXT_Warning);
                    ProgressBar pbar = (ProgressBar) findViewById(R.id.PROG_Bar);

                    // The length check guards short messages. Example: a body that splits into the
                    // prefix, "code", "is" and "4821" gives vcod[3] = "4821", which matches only
                    // if vcode is 4821. Splitting on single spaces means a doubled space adds an
                    // empty word and shifts the code's position.
                    if (vcod.length > 3 && (vcod[3].compareTo(String.valueOf(vcode)) == 0)) {

                        TXT_Message.setText("Verification Success.");
                        LIN_Update.setVisibility(View.VISIBLE);
                        LIN_Progress.setVisibility(View.GONE);
                    } else {
                        TXT_Message.setText("Verification Failed.");
                        warning.setText("We are not able to verify your identity/email.Please make sure you are using same mobile number which you used to register with MyAds");

                        LIN_Reset.setVisibility(View.VISIBLE);
                        LIN_Progress.setVisibility(View.GONE);
                        LIN_Update.setVisibility(View.GONE);
                    }
                    // The progress bar is hidden whether or not the code matched.
                    pbar.setVisibility(View.GONE);
                }
            }
        }
    }
}
