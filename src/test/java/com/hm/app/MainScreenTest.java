/*
 * Drives the main screen, the points-sharing form and the profile editor through Robolectric
 * against the stub API server, checking what the user sees and what lands in local storage and on
 * the server. Each test starts from the state that setUp saves for the first seeded account: 500
 * points and 12 views, written to storage before any activity is built. Share tests all go through
 * the share helper, then read the confirmation and result dialogs in order, pressing OK between
 * them. Some tests point Globals.ApiEndpoint at a dead endpoint to force failures, then wait on
 * toasts because the requests finish off the main thread.
 */
package com.hm.app;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.hm.TestSupport;
import com.hm.mobilerecharge.MobileRechargeActivity;
import com.hm.mobilerecharge.MobileRechargeFragment;
import com.hm.myads4mtn.R;
import com.hm.pointsshare.FundTransferFragment;
import com.hm.preferences.MyProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;

    /** Logged in as the seeded user Ada (id 1, 500 points). */
    @Before
    public void setUp() throws Exception {
        // fresh() runs first so that the profile fields and globals set below are not wiped by
        // whatever reset it performs.
        app = TestSupport.fresh();
        MyProfile.uid = 1;
        MyProfile.FullName = "Ada Obi";
        MyProfile.UserName = MyProfile.Email = "ada@example.com";
        MyProfile.Gender = "Female";
        MyProfile.Dob = "05/03/1990";
        // The home header reads these values back, so the expected texts "Points : 500.0" and
        // "Views : 12" in the first test come straight from them.
        HmLibGlobals.points = 500f;
        HmLibGlobals.views = 12;
        // Persisting here is needed because tests later call LoadGlobals, which would otherwise
        // reload whatever storage held instead of these values.
        HmLibGlobals.SaveGlobals(app);
    }

    @Test
    public void mainShowsHomeAndOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Ada Obi", TestSupport.text(main, R.id.TXT_Name));
        assertEquals("Points : 500.0", TestSupport.text(main, R.id.TXT_Points));
        assertEquals("Views : 12", TestSupport.text(main, R.id.TXT_Views));

        // The network is switched off before Recharge is pressed, so the check below shows that
        // the recharge fragment still opens without a connection.
        TestSupport.network(false);
        main.findViewById(R.id.BTN_Recharge).performClick();
        // Fragment transactions commit through the main looper, so it must be idled before
        // findFragmentById can see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MobileRechargeFragment);
        main.findViewById(R.id.BTN_Providers).performClick();
        // Providers starts a separate activity rather than swapping the fragment;
        // getNextStartedActivity consumes that recorded intent, so the Profile check further down
        // sees only its own.
        assertEquals(MobileRechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.BTN_SharePoints).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FundTransferFragment);
        main.findViewById(R.id.BTN_Home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        main.findViewById(R.id.BTN_Profile).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens a fresh main screen, switches to the share fragment, fills recipient and amount, and
     * presses Confirm; callers then inspect the dialogs it raises.
     */
    private MainActivity share(String to, String amount) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BTN_SharePoints).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.TXT_Email)).setText(to);
        ((EditText) main.findViewById(R.id.TXT_Amount)).setText(amount);
        main.findViewById(R.id.BTN_Confirm).performClick();
        return main;
    }

    @Test
    public void sharePointsMovesThemAndHomeShowsTheNewBalance() {
        MainActivity main = share("ben@example.com", "60");
        // The first dialog only asks for confirmation; nothing has moved until OK is pressed on
        // it.
        assertEquals("Send your 60 points to ben@example.com", TestSupport.nextDialog(null));
        // clickOk presses OK on the confirmation dialog and returns it, so nextDialog reads the
        // result dialog that follows it.
        assertEquals("60 points sent to ben@example.com.", TestSupport.nextDialog(TestSupport.clickOk()));
        // The sender's new balance is reloaded from storage rather than trusted in memory: 500 -
        // 60 = 440.
        HmLibGlobals.LoadGlobals(app);
        assertEquals(440f, HmLibGlobals.points, 0.001);
        // The recipient starts with 40 points on the stub server (see the next test), so after
        // receiving 60 it holds 100.
        assertEquals(100.0, ApiServer.account("ben@example.com").optDouble("Points"), 0.001);
        // OK on the result dialog is what sends the user home, where the header then shows the
        // reduced balance.
        TestSupport.clickOk();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Points : 440.0", TestSupport.text(main, R.id.TXT_Points));
    }

    @Test
    public void sharePointsUnder50OnlyShowsTheNoticeAndUnknownUsersAreRefused() {
        // 49 is one below the minimum of 50, so only the notice dialog appears and no transfer is
        // offered.
        share("ben@example.com", "49");
        assertEquals("Minimum points to enable transfer should be more/equal to 50", TestSupport.nextDialog(null));
        // The recipient's untouched 40 points show that no request reached the server for the
        // refused amount.
        assertEquals(40.0, ApiServer.account("ben@example.com").optDouble("Points"), 0.001);

        // The notice from the first share is kept so nextDialog can move past it and read the
        // confirmation raised by the second share.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        share("nobody@example.com", "50");
        TestSupport.nextDialog(notice);
        // The server's refusal text is shown after OK, and the sender's 500 points stay as they
        // were.
        assertEquals("Error\nReason : Unknown user nobody@example.com.", TestSupport.nextDialog(TestSupport.clickOk()));
        assertEquals(500f, HmLibGlobals.points, 0.001);
    }

    @Test
    public void sharePointsOfAnAmountTooLargeOrWithNoServerLeavesTheBalance() throws Exception {
        // An amount this large raises no dialog at all, neither notice nor confirmation, so
        // nothing can be confirmed.
        share("ben@example.com", "99999999999");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // From here on requests fail to connect; the confirmation dialog still appears because it
        // is shown before any request is sent.
        Globals.ApiEndpoint = TestSupport.deadEndpoint();
        share("ben@example.com", "60");
        TestSupport.nextDialog(null);
        TestSupport.clickOk();
        // The failure arrives off the main thread, so the test polls until the failure toast is
        // the latest one.
        waitFor(() -> "Points Share Failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500f, HmLibGlobals.points, 0.001);
    }

    @Test
    public void profileShowsTheStoredProfileAndSavesOnlyWhenComplete() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("ada@example.com", TestSupport.text(profile, R.id.TXT_UserName));
        // The stored gender "Female" selects the second segment button.
        assertEquals(R.id.button_two, ((RadioGroup) profile.findViewById(R.id.segment_text)).getCheckedRadioButtonId());
        assertEquals("05/03/1990", TestSupport.text(profile, R.id.TXT_DOB));

        profile.findViewById(R.id.TXT_DOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is July and the field shows "09/07/1991" in
        // day/month/year order.
        picker.updateDate(1991, 6, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09/07/1991", TestSupport.text(profile, R.id.TXT_DOB));

        ((Spinner) profile.findViewById(R.id.CMB_Occupation)).setSelection(2);
        // Only the occupation is chosen and the income group is still empty, so saving is refused
        // with a toast and the server keeps the old date.
        profile.findViewById(R.id.BTN_Save).performClick();
        assertEquals("Please complete Profile Info.", ShadowToast.getTextOfLatestToast());
        assertEquals("05/03/1990", ApiServer.account("ada@example.com").optString("DateOfBirth"));

        ((Spinner) profile.findViewById(R.id.CMB_IncomeGroup)).setSelection(1);
        String live = Globals.ApiEndpoint;
        // The live endpoint is kept so it can be restored for the last two saves.
        Globals.ApiEndpoint = TestSupport.deadEndpoint();
        profile.findViewById(R.id.BTN_Save).performClick();
        waitFor(() -> "Profile Updated Failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed save leaves the activity open so the user can try again.
        assertFalse(profile.isFinishing());

        Globals.ApiEndpoint = live;
        // With an id the server does not know, the save also fails, and the locally stored profile
        // keeps the old date.
        MyProfile.uid = 99;
        // The latest toast already reads "Profile Updated Failed" from the previous save, so the
        // test waits for the toast count to grow rather than for that text.
        int shown = ShadowToast.shownToastCount();
        profile.findViewById(R.id.BTN_Save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Profile Updated Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        MyProfile.LoadProfile(app);
        assertEquals("05/03/1990", MyProfile.Dob);

        // With the real id back, the save succeeds, the activity finishes, and both local storage
        // and the server hold the new date.
        MyProfile.uid = 1;
        profile.findViewById(R.id.BTN_Save).performClick();
        waitFor(profile::isFinishing);
        MyProfile.LoadProfile(app);
        assertEquals("09/07/1991", MyProfile.Dob);
        // Spinner position 2 is stored as occupation id 2.
        assertEquals(2, MyProfile.OccupationId);
        assertEquals("09/07/1991", ApiServer.account("ada@example.com").optString("DateOfBirth"));
    }

    @Test
    public void profileOfAUserWithoutDateOfBirthOpens() {
        // A missing date of birth must not stop the screen from opening; the field is left empty.
        MyProfile.Dob = null;
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("", TestSupport.text(profile, R.id.TXT_DOB));
    }
}
