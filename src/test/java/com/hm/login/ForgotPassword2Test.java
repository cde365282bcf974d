/*
 * Covers the forgotten-password flow: requesting a reset makes the server issue a token and a
 * four-digit code, an incoming SMS carrying that code unlocks the new-password form, and
 * submitting it updates the password on the server. setUp always performs the reset request and
 * waits for the token, so each test starts with a code issued. receiveSms feeds texts in through
 * the system SMS broadcast, and the tests check which form, message and progress view are visible
 * after each step.
 */
package com.hm.login;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hm.TestSupport;
import com.hm.app.Globals;
import com.hm.myads4mtn.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassword2Test {
    ForgotPassword2 forgot;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        forgot = Robolectric.buildActivity(ForgotPassword2.class).setup().get();
        ((EditText) forgot.findViewById(R.id.TXT_Email)).setText("ada@example.com");
        forgot.findViewById(R.id.BUTTON_ResetNow).performClick();
        // The reset request answers asynchronously; the token being set marks that the code has
        // been issued.
        waitFor(() -> forgot.PasswordToken != null);
        // The issued code is always four digits, between 1000 and 9999.
        assertTrue(forgot.vcode >= 1000 && forgot.vcode <= 9999);
    }

    /** An incoming SMS as the system broadcasts it: one GSM deliver PDU in UCS-2. */
    private static void receiveSms(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The body is encoded as UTF-16 big-endian, two bytes per character, and its byte count is
        // written as the last header byte.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, 0x61, 0x20, 0x00, 0x00, 0x00, (byte) text.length});
        pdu.writeBytes(text);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // The condition is always true, so waitFor returns after a single pass; the assertions
        // after this call depend on the broadcast having been handled by then.
        waitFor(() -> true);
    }

    @Test
    public void codeInTheSmsUnlocksTheNewPasswordWhichThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen opens the reset screen for a result, so its request intent is kept to
        // return the result later.
        login.findViewById(R.id.LBL_ForgotPass).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ForgotPassword2.class.getName(), request.getComponent().getClassName());
        // The SMS carries exactly the issued code inside other text, so the screen finds the code
        // in the message body.
        receiveSms("MyAds verification code " + forgot.vcode + " for you");
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.LIN_Update).getVisibility());
        ((EditText) forgot.findViewById(R.id.TXT_NewPassword)).setText("fresh9");
        forgot.findViewById(R.id.BUTTON_UpdatePass).performClick();
        waitFor(() -> forgot.findViewById(R.id.BTN_LoginNow).getVisibility() == View.VISIBLE);
        assertEquals("Password Updated Successfully.", TestSupport.text(forgot, R.id.LBL_Message));
        assertEquals("fresh9", ApiServer.account("ada@example.com").optString("Password"));
        forgot.findViewById(R.id.BTN_LoginNow).performClick();
        assertTrue(forgot.isFinishing());
        // Feeding the reset screen's result code back to the login screen must leave the login
        // screen open.
        shadowOf(login).receiveResult(request, shadowOf(forgot).getResultCode(), null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongCodeFailsVerification() {
        // Adds one to the code to make a wrong but still four-digit code, wrapping 9999 to 1000;
        // for example 4321 becomes 4322.
        receiveSms("MyAds verification code " + (forgot.vcode == 9999 ? 1000 : forgot.vcode + 1));
        assertEquals("Verification Failed.", TestSupport.text(forgot, R.id.LBL_Message));
        assertEquals(View.GONE, forgot.findViewById(R.id.LIN_Update).getVisibility());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.LIN_ResetNow).getVisibility());
    }

    @Test
    public void failedRequestsShowTheirFormAgain() throws Exception {
        // Points requests at a dead endpoint, so the next reset request fails and the reset form
        // is shown again.
        Globals.ApiEndpoint = TestSupport.deadEndpoint();
        forgot.findViewById(R.id.BUTTON_ResetNow).performClick();
        waitFor(() -> "Verification Failed.".equals(TestSupport.text(forgot, R.id.LBL_Message)));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.LIN_ResetNow).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.LIN_Progress).getVisibility());

        // The code issued in setUp is still held, so this SMS unlocks the update form even after
        // the failed reset request.
        receiveSms("MyAds verification code " + forgot.vcode);
        ((EditText) forgot.findViewById(R.id.TXT_NewPassword)).setText("fresh9");
        forgot.findViewById(R.id.BUTTON_UpdatePass).performClick();
        // The failure text is matched from its start, with its double space, because more text may
        // follow it.
        waitFor(() -> TestSupport.text(forgot, R.id.LBL_Message).startsWith("Update  Password Failed."));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.LIN_Update).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.LIN_Progress).getVisibility());
    }
}
