/*
 * Signs the user in to the ad service in one of two ways: a typed user name and password sent as a
 * JSON "login" task to Globals.ApiEndpoint, or a SocialAuth provider (Facebook or Google+) whose
 * profile leads either to registration or to that same password login. onCreate wires the buttons
 * and may call Login at once from the saved values in HmLibGlobals and MyProfile. Login's HTTP
 * callbacks copy the server's user, device and point data into those shared statics, save them and
 * open MainActivity. The social path runs ResponseListener.onComplete, then
 * ProfileDataListener.onExecute. One progress dialog is shown before each network or authorisation
 * step and dismissed by whichever callback ends that step.
 */
package com.hm.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.app.MainActivity;
import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;
import com.hm.register.RegisterStep1;
import com.hm.service.MyAdsService;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private final Logger log = Logger.getLogger(LoginActivity.class);
    Button            BTN_ShowPassword;
    EditText          TXT_User;
    EditText          TXT_Pass;
    ImageButton       fblogin;
    ImageButton       gpluslogin;
    PackageInfo       pinfo;
    ProgressDialog    progress;
    CheckBox          CHK_Remember;
    TextView          LBL_ForgotPass;

    ImageButton       gmail_login;
    ImageButton       linkedin_login;
    ImageButton       twitter_login;
    public final static String OAUTH_CALLBACK_HOST = "litestcalback";

    // The social auth adapter
    private SocialAuthAdapter socialadapter;

    /**
     * Called when the activity is first created.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the soft keyboard closed when the screen opens; onStart also clears focus from the
        // user field so nothing asks for input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Lets this thread do network or disk work on the main thread without StrictMode flagging
        // it; the version check is there because StrictMode only exists from Gingerbread on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // One dialog is reused for every step, so its message is rewritten before each show().
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait ...");

        TXT_Pass = (EditText) findViewById(R.id.TXT_Password);
        TXT_User = (EditText) findViewById(R.id.TXT_UserName);

        BTN_ShowPassword = (Button) findViewById(R.id.BTN_ShowPassword);

        // Shows the password only while the button is held: ACTION_DOWN switches the field to
        // plain text and ACTION_UP restores the password variation.
        BTN_ShowPassword.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        TXT_Pass.setInputType(InputType.TYPE_CLASS_TEXT);
                        BTN_ShowPassword.setText("Hide Password");
                        break;
                    case MotionEvent.ACTION_UP:
                        TXT_Pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        BTN_ShowPassword.setText("Show Password");
                    default:
                        break;

                }
                // Returning true consumes the whole gesture, so the button never gets click
                // events, only these touch events.
                return true;
            }
        });

        CHK_Remember                   = (CheckBox) findViewById(R.id.CHK_Remember);

        // With the bypass flag set, the activity hands off to MainActivity and none of the
        // listeners below are installed; TXT_User is already bound above, so onStart can still use
        // it.
        if (HmLibGlobals.ByPassLogin) {
            log.debug("Login : ByPassLogin");
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else {

            // Must run before the flags and saved profile values below are read.
            HmLibGlobals.LoadGlobals(getApplicationContext());
            // Prefills the fields only for the "default" provider, so a social user's stored
            // provider id is never put in the password box.
            if (HmLibGlobals.RememberMe && HmLibGlobals.AuthProvider.compareToIgnoreCase("default") == 0) {
                log.debug("Login : Registered == true && Default Auth Provider");
                TXT_User.setText(MyProfile.UserName);
                TXT_Pass.setText(MyProfile.Password);
            }

            // Logs in automatically with the saved credentials; Login returns without a request if
            // either one is empty.
            if (HmLibGlobals.Registered && HmLibGlobals.RememberMe) {
                log.debug("Login :  Registered == true && RememberMe == true");
                Login(MyProfile.UserName, MyProfile.Password);
            }

            Button login = (Button) findViewById(R.id.BTN_Login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = TXT_Pass.getText()
                            .toString();
                    String username = TXT_User.getText()
                            .toString();
                    Login(username, password);
                }

            });

            // One adapter serves both providers, and ResponseListener receives the result of every
            // authorize() call.
            socialadapter = new SocialAuthAdapter(new ResponseListener());

            fblogin = (ImageButton) findViewById(R.id.BTN_FaceBook);
            fblogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("Facebook Login Selected");
                    progress.setMessage("Facebook Authorisation in progress..");
                    progress.show();
                    // Opens the provider's authorisation flow; the dialog stays up until a
                    // ResponseListener or ProfileDataListener callback dismisses it.
                    socialadapter.authorize(LoginActivity.this, SocialAuthAdapter.Provider.FACEBOOK);
                }
            });

            gpluslogin = (ImageButton) findViewById(R.id.BTN_google);
            gpluslogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("Gplus Login Selected");
                    progress.setMessage("Google+ Authorisation in progress..");
                    progress.show();
                    socialadapter.authorize(LoginActivity.this, SocialAuthAdapter.Provider.GOOGLEPLUS);
                }
            });

            Button BTN_Register = (Button) findViewById(R.id.BTN_Register);
            BTN_Register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("User Selected Register - Starting Register Step 1");
                    startActivity(new Intent(LoginActivity.this, RegisterStep1.class));
                    // Finishing removes the login screen from the back stack while registration
                    // runs.
                    finish();
                }
            });

            // Shows the saved preference; a successful Login reads the box back into RememberMe.
            CHK_Remember.setChecked(HmLibGlobals.RememberMe);

            // Only the presence of the extra matters, not its value; if the remembered-login
            // branch above also ran, this sends a second login request.
            if (getIntent().hasExtra("autologin")) {
                log.debug("Login : has extra autologin");
                Login(MyProfile.UserName, MyProfile.Password);
            }

            LBL_ForgotPass= (TextView)findViewById(R.id.LBL_ForgotPass);
            LBL_ForgotPass.setOnClickListener((new View.OnClickListener()  {
              @Override
                public void onClick(View v) {
              // Request code 3000: onActivityResult closes this screen as well when the
              // forgot-password screen comes back with RESULT_CANCELED.
              startActivityForResult(new Intent(LoginActivity.this, ForgotPassword2.class), 3000);
            }
            }));


        }
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart so the user field does not start focused.
        TXT_User.clearFocus();
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 2000 carries a profile in its extras; these are copied into
        // MyProfile, the provider is set to "linkedin" and registration starts. A null Intent is
        // ignored.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                MyProfile.UserName = data.getStringExtra("Email");
                MyProfile.FullName = data.getStringExtra("FullName");
                MyProfile.FirstName = data.getStringExtra("FirstName");
                MyProfile.LastName = data.getStringExtra("LastName");
                MyProfile.Password = data.getStringExtra("id");
                MyProfile.Dob = data.getStringExtra("BirthDate");
                HmLibGlobals.AuthProvider = "linkedin";
                MyProfile.ProfileImage = data.getStringExtra("Picture");
                MyProfile.PhoneNumber = data.getStringExtra("BirthDate");
                startActivity(new Intent(LoginActivity.this, RegisterStep1.class));
                finish();
            }
        } else if (requestCode == 3000 && resultCode == RESULT_CANCELED) {
            finish();
        }

    }

    /**
     * Posts a JSON login task and drives the screen from the answer. Both arguments must be
     * non-null, because compareTo is called on them; an empty one returns without a request, so
     * callers can pass saved values that were never set.
     */
    private void Login(final String username, final String password) {

        if (password.compareTo("") == 0 || username.compareTo("") == 0) {
            return;
        }

        // Uses the shared client from AsyncHttp rather than creating a new one for each call.
        AsyncHttpClient client = AsyncHttp.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("Task", "login");
            json.put("UserName", username);
            json.put("Password", password);
            json.put("ApiKey", Globals.ApiKey);
            json.put("AccountType", 2);
            json.put("PublisherKey", Globals.PublisherKey);

            // If the package lookup fails, only the "Version" field is left out; the request is
            // still sent.
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pinfo.versionName;
                json.put("Version", version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Shown here and dismissed only in onFinish, so it covers the whole request whatever the
        // outcome.
        progress.setMessage("Authenticating ...");
        progress.show();
        log.debug("Login Call for user " + username);
        client.post(getApplicationContext(), Globals.ApiEndpoint, entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        log.debug("Login Failed - HTTP onFailure callback error = " + content);
                        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                        alert.setTitle("Login Failed");
                        alert.setMessage(content);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }

                    @Override
                    public void onStart() {
                        log.debug("Login Started - HTTP onStart callback");
                    }

                    @Override
                    public void onFinish() {
                        progress.dismiss();
                    }

                    @Override
                    public void onSuccess(String res) {
                        try {
                            log.debug("Login response = " + res);
                            JSONObject responce = new JSONObject(res);
                            // A missing "Status" counts as "error", so only a case-insensitive
                            // "success" passes; for example "SUCCESS" logs in, while an absent or
                            // "fail" status shows the failure dialog.
                            if (responce != null && responce.optString("Status", "error").compareToIgnoreCase("success") == 0) {
                                HmLibGlobals.Registered = true;
                                log.debug("Login Success - HTTP onSuccess callback\n" + res);

                                // Each section of Result is optional; a missing section leaves the
                                // earlier MyProfile and HmLibGlobals values as they were.
                                JSONObject result = responce.optJSONObject("Result");
                                if (result != null) {
                                    JSONObject UserInformation = result.optJSONObject("UserDetails");

                                    if (UserInformation != null) {
                                        MyProfile.UserName = UserInformation.optString("UserName");
                                        MyProfile.FullName = UserInformation.optString("FullName");
                                        MyProfile.uid = UserInformation.optInt("id");
                                        String dob = UserInformation.optString("DateOfBirth");
                                        // An empty DateOfBirth keeps any Dob that is already set,
                                        // such as one taken from a social profile.
                                        if (dob.compareTo("") != 0)
                                            MyProfile.Dob = dob;
                                        // Gender 1 maps to "Male"; any other value, including a
                                        // missing key (optInt gives 0), maps to "Female".
                                        MyProfile.Gender = (UserInformation.optInt("Gender") == 1) ? "Male" : "Female";
                                        // Stays null when the server sends no ReferralCode.
                                        MyProfile.ReferalId = UserInformation.optString("ReferralCode", null);
                                    }

                                    JSONObject UserDeviceInformation = result.optJSONObject("UserDeviceInformation");

                                    if (UserDeviceInformation != null) {
                                        // The has() checks keep the saved City and PhoneNumber
                                        // when the keys are absent, since optString would
                                        // otherwise write empty strings.
                                        if (UserDeviceInformation.has("City"))
                                            MyProfile.City = UserDeviceInformation.optString("City");
                                        if (UserDeviceInformation.has("MobileNumber"))
                                            MyProfile.PhoneNumber = UserDeviceInformation.optString("MobileNumber");
                                    }

                                    JSONObject points = result.optJSONObject("UserPoints");
                                    if (points != null) {
                                        // A missing Points key gives NaN from optDouble and a
                                        // missing Views key gives 0.
                                        HmLibGlobals.points = (float) points.optDouble("Points");
                                        HmLibGlobals.views = points.optInt("Views");
                                    }

                                }
                                // Stores the password that was actually sent, so after a social
                                // login this is the provider's validated id.
                                MyProfile.Password = password;
                                // The checkbox is read when the login succeeds, and SaveGlobals
                                // then saves it together with the profile.
                                HmLibGlobals.RememberMe = CHK_Remember.isChecked();
                                HmLibGlobals.SaveGlobals(getApplicationContext());

                                //GET ADS
                                HmLibGlobals.DBHelper.open();
                                // The ad table is opened only for this count; when two or fewer
                                // ads are left to view (e.g. 2), MyAdsService is asked for 2 more
                                // using the uid just parsed, while 3 or more starts nothing.
                                if ((HmLibGlobals.Registered) && (HmLibGlobals.DBHelper.GetAvilableAdsToViewCount() <= 2)) {
                                    Intent intent = new Intent(Intent.ACTION_SYNC, null, LoginActivity.this, MyAdsService.class);
                                    intent.putExtra("Task", "GetAds");
                                    intent.putExtra("Count", 2);
                                    intent.putExtra("UserId", MyProfile.uid);
                                    startService(intent);
                                }
                                // Closed before leaving so the helper is not left open for the
                                // next screen.
                                HmLibGlobals.DBHelper.close();


                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();

                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                                alert.setTitle("Login Failed");
                                // Uses the server's "message" when there is one, else a generic
                                // text.
                                alert.setMessage(responce.optString("message", "Login failed , Try again."));
                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Bad JSON goes to the same failure dialog that HTTP errors use.
                            onFailure(e, "Login failed , Try again.");
                        }
                    }

                });
    }

    /**
     * Receives the outcome of authorize(): only onComplete goes on, fetching the profile with the
     * dialog still shown, while error, cancel and back just dismiss it and stay on this screen.
     */
    private final class ResponseListener implements DialogListener {
        @Override
        public void onComplete(Bundle values) {
            log.debug("Social Login ResponseListener onComplete Callback");
            // The profile arrives later on ProfileDataListener.onExecute.
            socialadapter.getUserProfileAsync(new ProfileDataListener());
        }

        @Override
        public void onError(SocialAuthError e) {
            progress.dismiss();
            log.debug("Social Login ResponseListener onError Callback. Message = " + e.getMessage());
        }

        @Override
        public void onCancel() {
            progress.dismiss();
            log.debug("Social Login ResponseListener onCancel Callback.");
        }

        @Override
        public void onBack() {
            progress.dismiss();
            log.debug("Social Login ResponseListener onBack Callback.");
        }
    }

    private final class ProfileDataListener implements SocialAuthListener {

        @Override
        public void onExecute(String provider, Object t) {

            progress.dismiss();

            // The profile request returns a Profile object, so the result is cast to it.
            Profile profileMap = (Profile) t;
            log.debug("Social Login ProfileDataListener onExecute Callback. Provider = " + profileMap.getProviderId());

            log.debug(profileMap.toString());

            // The provider's email becomes the user name in both branches below.
            MyProfile.UserName = profileMap.getEmail();

            // An unregistered user gets a MyProfile filled from the provider, with the validated
            // id as the password, and is sent to RegisterStep1 instead of logging in.
            if (!HmLibGlobals.Registered) {
                log.debug("Social Login - New Registration");
                log.debug("Facebook ProfileDataListener - New User " + MyProfile.UserName);
                log.debug("First Name          = " + profileMap.getFirstName());
                log.debug("Last Name           = " + profileMap.getLastName());
                log.debug("Email               = " + profileMap.getEmail());
                log.debug("Gender                   = " + profileMap.getGender());
                log.debug("Country                  = " + profileMap.getCountry());
                log.debug("Language                 = " + profileMap.getLanguage());
                log.debug("Location                 = " + profileMap.getLocation());
                log.debug("Profile Image URL  = " + profileMap.getProfileImageURL());

                MyProfile.Gender = profileMap.getGender();
                MyProfile.FullName = profileMap.getFullName();
                MyProfile.FirstName = profileMap.getFirstName();
                MyProfile.LastName = profileMap.getLastName();
                MyProfile.Password = profileMap.getValidatedId();
                // Dob stays null when the provider gives no birth date.
                MyProfile.Dob = (profileMap.getDob() != null) ? profileMap.getDob().toString() : null;
                HmLibGlobals.AuthProvider = profileMap.getProviderId();
                MyProfile.ProfileImage = profileMap.getProfileImageURL();
                log.debug("Social Login Success  - Launching Register Step 1");
                progress.dismiss();
                startActivity(new Intent(LoginActivity.this, RegisterStep1.class));
                finish();
            } else {
                log.debug("Social Login Success  , registered user. Login() called");
                progress.dismiss();
                // A social login is always remembered; ticking the box matters because Login's
                // success handler sets RememberMe from the checkbox.
                HmLibGlobals.RememberMe = true;
                MyProfile.Password = profileMap.getValidatedId();
                CHK_Remember.setChecked(true);
                HmLibGlobals.SaveGlobals(LoginActivity.this);
                // Logs in with the email as user name and the validated id as password, as stored
                // at registration.
                Login(MyProfile.UserName, MyProfile.Password);
            }
        }

        @Override
        public void onError(SocialAuthError error) {
            progress.dismiss();
            log.debug("Social Login ProfileDataListener onError Callback. Message = " + error.getMessage());
        }
    }
}
