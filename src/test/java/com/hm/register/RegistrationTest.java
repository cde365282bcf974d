/*
 * Robolectric tests of sign-up: the number check in RegisterStep1, account creation in
 * RegisterStep2 against ApiServer, the automatic login that follows, and the password-reset branch
 * of the Cognalys verification receiver. Verification answers come from the MobileVerification
 * stub, switched by setSucceeds. Starts are read from the application's shadow, so those made by
 * any activity or by the receiver are found in one place.
 */
package com.hm.register;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cognalys.MobileVerification;
import com.hm.TestSupport;
import com.hm.app.CognalysVerification;
import com.hm.app.HmLibGlobals;
import com.hm.app.MainActivity;
import com.hm.login.ForgotPassword2;
import com.hm.login.LoginActivity;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.fresh();
    }

    private Intent next(Class<?> expected) {
        // Takes the next started intent off the record and fails unless it targets expected.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RegisterStep1 verifyNumber(String number) {
        RegisterStep1 step1 = Robolectric.buildActivity(RegisterStep1.class).setup().get();
        ((EditText) step1.findViewById(R.id.TXT_MobileNumber)).setText(number);
        step1.findViewById(R.id.BTN_Verify).performClick();
        waitFor(() -> true);
        return step1;
    }

    private void register(Intent step2Intent, String email, String password) {
        Activity step2 = Robolectric.buildActivity(RegisterStep2.class, step2Intent).setup().get();
        ((EditText) step2.findViewById(R.id.TXT_FullName)).setText("Dayo Ade");
        ((EditText) step2.findViewById(R.id.TXT_Email)).setText(email);
        ((EditText) step2.findViewById(R.id.TXT_Password)).setText(password);
        step2.findViewById(R.id.BTN_Register).performClick();
    }

    @Test
    public void newUserRegistersAndIsLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.BTN_Register).performClick();
        assertEquals(RegisterStep1.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Verification now succeeds, so the number must be stored, RegisterStep2 must start and
        // mobileverified must be set.
        MobileVerification.setSucceeds(true);
        verifyNumber("08035550000");
        assertEquals("08035550000", MyProfile.PhoneNumber);
        Intent step2 = next(RegisterStep2.class);
        assertTrue(HmLibGlobals.mobileverified);

        register(step2, "dayo@example.com", "pass77");
        // Registration answers asynchronously; the first start recorded must be LoginActivity with
        // the autologin extra.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent autologin = next(LoginActivity.class);
        assertTrue(autologin.hasExtra("autologin"));
        // The number verified in step 1 must reach the server's account with the registration.
        assertEquals("08035550000", ApiServer.account("dayo@example.com").optString("MobileNumber"));

        // Given the autologin intent, the login screen must sign in by itself, start MainActivity
        // and load FullName from the login answer.
        LoginActivity loggedIn = Robolectric.buildActivity(LoginActivity.class, autologin).setup().get();
        waitFor(loggedIn::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Dayo Ade", MyProfile.FullName);
    }

    @Test
    public void emptyNumberIsRefusedAndFailedVerificationReturnsToStep1() {
        // A blank number must start nothing; a real number whose verification fails must lead back
        // to RegisterStep1.
        verifyNumber(" ");
        assertNull(shadowOf(app).getNextStartedActivity());
        verifyNumber("08035550000");
        next(RegisterStep1.class);
    }

    @Test
    public void registeringAnExistingEmailShowsTheServersRefusal() {
        // ApiServer matches user names without regard to case, and its refusal text must reach a
        // dialog unchanged, with no activity started.
        register(new Intent(), "ada@example.com", "x");
        assertEquals("User ada@example.com is already registered.", TestSupport.nextDialog(null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void verificationResultForAPasswordResetGoesBackToForgotPassword() {
        Intent result = new Intent().putExtra("result", "success").putExtra("task", "resetpass").putExtra("token", "t1").putExtra("email", "a@b.c");
        // The receiver is called directly with app as its context; task resetpass must open
        // ForgotPassword2 with the result as resetpass and the token passed on.
        new CognalysVerification().onReceive(app, result);
        Intent forgot = next(ForgotPassword2.class);
        assertEquals("success", forgot.getStringExtra("resetpass"));
        assertEquals("t1", forgot.getStringExtra("token"));

        // putExtra replaces result on the same intent, keeping task, token and email, so only the
        // outcome changes.
        new CognalysVerification().onReceive(app, result.putExtra("result", "failed"));
        assertEquals("failed", next(ForgotPassword2.class).getStringExtra("resetpass"));
    }
}
