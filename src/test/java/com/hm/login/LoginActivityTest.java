/*
 * Tests the login screen against the stub API server: a password login, the remembered-user
 * automatic login, the press-and-hold password reveal, and social sign-in through a
 * SocialAuthAdapter with a preset profile. A successful login finishes the screen, opens the main
 * activity, stores the profile and globals and starts the ads download service with a GetAds task.
 * Failed or incomplete logins must leave the screen open and start nothing.
 */
package com.hm.login;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hm.TestSupport;
import com.hm.app.HmLibGlobals;
import com.hm.app.MainActivity;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;
import com.hm.register.RegisterStep1;
import com.hm.service.MyAdsService;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.fresh();
    }

    /**
     * Fills both fields, ticks Remember me and presses Login; the request answers asynchronously,
     * so callers wait for its outcome.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.TXT_UserName)).setText(user);
        ((EditText) login.findViewById(R.id.TXT_Password)).setText(password);
        ((CheckBox) login.findViewById(R.id.CHK_Remember)).setChecked(true);
        login.findViewById(R.id.BTN_Login).performClick();
        return login;
    }

    private static void assertOpensMain(LoginActivity login) {
        // Login completes off the main thread, so the test waits for the screen to finish before
        // reading the started activity.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seededAccountLogsInStoresProfileAndStartsAdsDownload() {
        assertOpensMain(login("ada@example.com", "secret1"));
        assertEquals("Ada Obi", MyProfile.FullName);
        assertEquals(1, MyProfile.uid);
        assertEquals("08031234567", MyProfile.PhoneNumber);
        HmLibGlobals.LoadGlobals(app);
        assertEquals(500f, HmLibGlobals.points, 0.001);
        assertEquals(12, HmLibGlobals.views);
        // Ticking Remember me on a successful login saves both the remember and registered flags.
        assertTrue(HmLibGlobals.RememberMe && HmLibGlobals.Registered);
        assertEquals("secret1", MyProfile.Password);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyAdsService.class.getName(), service.getComponent().getClassName());
        // The download service is asked for 2 ads for user id 1, the seeded account that just
        // logged in.
        assertEquals("android.intent.action.SYNC", service.getAction());
        assertEquals("GetAds", service.getStringExtra("Task"));
        assertEquals(2, service.getIntExtra("Count", 0));
        assertEquals(1, service.getIntExtra("UserId", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
        LoginActivity login = login("ada@example.com", "");
        // An empty password is refused locally: no dialog appears and nothing is sent, and
        // pressing Login again changes nothing.
        assertNull(ShadowDialog.getLatestDialog());
        login.findViewById(R.id.BTN_Login).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) login.findViewById(R.id.TXT_Password)).setText("wrong");
        login.findViewById(R.id.BTN_Login).performClick();
        // A wrong password reaches the server, whose message is shown in a dialog titled "Login
        // Failed".
        assertEquals("Invalid user name or password.", TestSupport.nextDialog(null));
        assertEquals("Login Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedUserIsLoggedInOnOpening() {
        // Saving both flags with stored credentials makes the login screen fill the user name and
        // log in by itself when it opens.
        HmLibGlobals.Registered = HmLibGlobals.RememberMe = true;
        MyProfile.UserName = "ben@example.com";
        MyProfile.Password = "secret2";
        HmLibGlobals.SaveGlobals(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ben@example.com", TestSupport.text(login, R.id.TXT_UserName));
        assertOpensMain(login);
        assertEquals("Ben Eze", MyProfile.FullName);
    }

    @Test
    public void showPasswordShowsTheTextOnlyWhilePressed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.TXT_Password);
        long now = SystemClock.uptimeMillis();
        // Pressing down shows the password as plain text and relabels the button.
        login.findViewById(R.id.BTN_ShowPassword).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        assertEquals("Hide Password", TestSupport.text(login, R.id.BTN_ShowPassword));
        // Releasing restores the password input type, so the text is visible only while pressed.
        login.findViewById(R.id.BTN_ShowPassword).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    /**
     * Builds a social profile whose validated id is later used as the password.
     */
    private static Profile socialProfile(String email, String validatedId) {
        Profile profile = new Profile();
        profile.setEmail(email);
        profile.setFirstName("Chi");
        profile.setLastName("Okafor");
        profile.setFullName("Chi Okafor");
        profile.setValidatedId(validatedId);
        profile.setProviderId("facebook");
        return profile;
    }

    @Test
    public void socialLoginOfANewUserGoesToRegistrationWithTheProfile() {
        // The adapter returns this profile on sign-in; since the user is not registered, the
        // profile is copied into MyProfile and registration opens instead of the main screen.
        SocialAuthAdapter.setSignedInProfile(socialProfile("chi@example.com", "fb-77"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.BTN_FaceBook).performClick();
        assertEquals(RegisterStep1.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("chi@example.com", MyProfile.UserName);
        assertEquals("Chi Okafor", MyProfile.FullName);
        assertEquals("fb-77", MyProfile.Password);
        assertEquals("facebook", HmLibGlobals.AuthProvider);
    }

    @Test
    public void socialLoginOfARegisteredUserLogsIn() {
        // With the registered flag saved, social sign-in logs in directly using the validated id
        // as the password, so it must match the seeded password.
        HmLibGlobals.Registered = true;
        HmLibGlobals.SaveGlobals(app);
        SocialAuthAdapter.setSignedInProfile(socialProfile("ada@example.com", "secret1"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.BTN_google).performClick();
        assertOpensMain(login);
        assertEquals("Ada Obi", MyProfile.FullName);
    }

    @Test
    public void socialLoginIsRefusedWithoutASignedInProfile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.BTN_FaceBook).performClick();
        // Without a signed-in profile a dialog is created but no longer showing, and no activity
        // starts.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
