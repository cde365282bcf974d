/*
 * Shows name, email and password fields prefilled from MyProfile. On Register it posts a JSON
 * register request to Globals.ApiEndpoint carrying those values, the stored mobile number and the
 * profile and key fields. A progress dialog covers the request from onStart to onFinish. On a
 * success status the entered values go into MyProfile, the globals are saved, and LoginActivity
 * opens with autologin set while this screen closes. Any other outcome ends in an alert.
 */
package com.hm.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.login.LoginActivity;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration step 2: the account details (prefilled from a social profile), sent as a register
 * call; on success the user is logged in through LoginActivity's "autologin".
 */
public class RegisterStep2 extends Activity {

    EditText TXT_FullName, TXT_Email, TXT_Password;
    ProgressDialog progressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);
        progressDlg = new ProgressDialog(this);
        TXT_FullName = (EditText) findViewById(R.id.TXT_FullName);
        TXT_Email = (EditText) findViewById(R.id.TXT_Email);
        TXT_Password = (EditText) findViewById(R.id.TXT_Password);
        TXT_FullName.setText(MyProfile.FullName);
        TXT_Email.setText(MyProfile.UserName);
        TXT_Password.setText(MyProfile.Password);

        Button BTN_Register = (Button) findViewById(R.id.BTN_Register);
        BTN_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = TXT_Email.getText().toString().trim();
                String password = TXT_Password.getText().toString();
                String fullname = TXT_FullName.getText().toString().trim();
                // All three fields must be non-empty, otherwise the press does nothing and shows
                // no message. Email and name are checked after trimming, but the password is taken
                // as typed, spaces included.
                if (email.compareTo("") != 0 && password.compareTo("") != 0 && fullname.compareTo("") != 0)
                    Register(email, password, fullname);
            }
        });
    }

    private void Register(final String email, final String password, final String fullname) {
        // With no network, a dialog tells the user and no request is built.
        if (!AsyncHttp.IsNetworkAvailable(RegisterStep2.this, true))
            return;
        AsyncHttpClient client = AsyncHttp.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("Task", "register");
            json.put("UserName", email);
            json.put("Password", password);
            json.put("FullName", fullname);
            json.put("MobileNumber", MyProfile.PhoneNumber);
            json.put("Gender", MyProfile.Gender);
            json.put("DateOfBirth", MyProfile.Dob);
            json.put("AuthProvider", HmLibGlobals.AuthProvider);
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

        // The post is asynchronous. Its callbacks run on the main thread that made the request,
        // which lets them use progressDlg and start activities.
        client.post(getApplicationContext(), Globals.ApiEndpoint, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Not cancelable, so the user cannot dismiss it and press Register again while the
                // request runs.
                progressDlg.setCancelable(false);
                progressDlg.setMessage("Registering ...");
                progressDlg.show();
            }

            @Override
            public void onFinish() {
                // onFinish follows both onSuccess and onFailure, so the dialog is dismissed on
                // either outcome.
                progressDlg.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Shows the body that came with the failure as the alert text.
                ShowMessage(content);
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject responce = new JSONObject(res);
                    // A missing Status counts as "error". The match ignores case, so "Success" and
                    // "SUCCESS" also pass.
                    if (responce.optString("Status", "error").compareToIgnoreCase("success") == 0) {
                        // The profile takes the values that were sent, not the fields' current
                        // text, so edits made during the request are not kept.
                        MyProfile.UserName = email;
                        MyProfile.Password = password;
                        MyProfile.FullName = fullname;
                        // SaveGlobals also stores MyProfile's fields, so the new credentials
                        // survive for the login that follows.
                        HmLibGlobals.SaveGlobals(getApplicationContext());
                        Intent i = new Intent(RegisterStep2.this, LoginActivity.class);
                        i.putExtra("autologin", true);
                        startActivity(i);
                        // Finished so that Back from the login screen does not return to this
                        // form.
                        finish();
                    } else {
                        // When the response has no message field, the fixed fallback text is shown
                        // instead.
                        ShowMessage(responce.optString("message", "Registration failed , Try again."));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is shown to the user as it arrived.
                    ShowMessage(res);
                }
            }
        });
    }

    private void ShowMessage(String message) {
        new AlertDialog.Builder(RegisterStep2.this)
                .setTitle("Registration Failed")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
