/*
 * Robolectric tests of the airtime recharge flow, from choosing an operator to the confirm screen
 * and the server's answer. Each test starts with user 1 holding 500 saved points. Operator lists
 * and recharge answers arrive asynchronously, so the tests wait with waitFor before tapping or
 * asserting. Server state is read from ApiServer's accounts, which shows that refused or failed
 * recharges leave the stored 500.
 */
package com.hm.mobilerecharge;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.hm.TestSupport;
import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.app.MainActivity;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MobileRechargeTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.fresh();
        MyProfile.uid = 1;
        HmLibGlobals.points = 500f;
        // Saved so that activities which reload the globals see 500; the 300 read back later is
        // this less the 200 recharged.
        HmLibGlobals.SaveGlobals(app);
    }

    private static void assertConfirmFor(Intent intent, String operator, String mid) {
        assertEquals(ConfirmMobileRechargeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(operator, intent.getStringExtra("operator"));
        assertEquals(mid, intent.getStringExtra("mid"));
    }

    private static void tapWhenFilled(Activity activity, int listId, int count, int position) {
        // The rows arrive asynchronously, so the wait holds until the list exists and its adapter
        // has exactly count rows.
        waitFor(() -> activity.findViewById(listId) != null && ((AbsListView) activity.findViewById(listId)).getAdapter().getCount() == count);
        AbsListView list = (AbsListView) activity.findViewById(listId);
        // The row view comes from the adapter, not from the list's children, so no layout is
        // needed; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void rechargeOfTheConfiguredOperatorOpensItsConfirmScreenAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BTN_Recharge).performClick();
        // With the default operator, the button must open the MTN confirm screen (mid 1) without
        // showing a list.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertConfirmFor(shadowOf(main).getNextStartedActivity(), "MTN", "1");
    }

    @Test
    public void allOperatorsAreListedAndATapOpensTheConfirmScreen() {
        Globals.RechargeOpertor = "ALL";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BTN_Recharge).performClick();
        // With ALL, four operators are listed; the tests expect mid to be position plus one:
        // Airtel 2 at position 1, Glo 3 at 2, Etisalat 4 at 3.
        tapWhenFilled(main, R.id.list, 4, 2);
        assertConfirmFor(shadowOf(main).getNextStartedActivity(), "Glo", "3");

        MobileRechargeFragment fragment = (MobileRechargeFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
        // The list is emptied and refetched, and a tap on the refilled list must open Airtel.
        fragment.airtimelist.clear();
        fragment.GetAirtimeProviders();
        tapWhenFilled(main, R.id.list, 4, 1);
        assertConfirmFor(shadowOf(main).getNextStartedActivity(), "Airtel", "2");
    }

    @Test
    public void providerGridFillsFromTheProvidersFormApi() {
        MobileRechargeActivity grid = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
        tapWhenFilled(grid, R.id.GRID_AIRTIME, 4, 3);
        assertConfirmFor(shadowOf(grid).getNextStartedActivity(), "Etisalat", "4");
    }

    private ConfirmMobileRechargeActivity confirm(String amount) {
        Intent intent = new Intent().putExtra("operator", "MTN").putExtra("mid", "1");
        ConfirmMobileRechargeActivity confirm = Robolectric.buildActivity(ConfirmMobileRechargeActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.TXT_MobileNo)).setText("08031234567");
        ((EditText) confirm.findViewById(R.id.TXT_Amount)).setText(amount);
        // The click raises a confirmation dialog, and only its OK sends the request, so the tests
        // read that dialog first.
        confirm.findViewById(R.id.BTN_Confirm).performClick();
        return confirm;
    }

    @Test
    public void confirmedRechargeSpendsPointsAndCloses() {
        ConfirmMobileRechargeActivity confirm = confirm("200");
        assertEquals(R.drawable.mtn, shadowOf(((ImageView) confirm.findViewById(R.id.IMG_Logo)).getDrawable()).getCreatedFromResId());
        assertEquals("Confirm Recharge for 08031234567\nProvider - MTN\nAmount 200", TestSupport.nextDialog(null));
        // This is the server's Message, built from the operator name, the amount as a whole number
        // and the mobile number.
        assertEquals("MTN recharge of N 200 sent to 08031234567.", TestSupport.nextDialog(TestSupport.clickOk()));
        HmLibGlobals.LoadGlobals(app);
        assertEquals(300f, HmLibGlobals.points, 0.001);
        TestSupport.clickOk();
        // Idling lets the OK click's listener run so that the screen can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void rechargeUnder100OrOverTheBalanceIsRefused() {
        // An empty amount must be refused with no dialog; 99 falls under the minimum of 100 and is
        // refused without touching the server's 500.
        confirm("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        confirm("99");
        assertEquals("Minimum Recharge amount is N 100", TestSupport.nextDialog(null));
        assertEquals(500.0, ApiServer.account("ada@example.com").optDouble("Points"), 0.001);

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // 600 passes the minimum but exceeds the 500 points, so ApiServer's points-below-amount
        // check refuses it after the confirmation OK.
        confirm("600");
        TestSupport.nextDialog(notice);
        assertEquals("Error\nReason : Not enough points.", TestSupport.nextDialog(TestSupport.clickOk()));
    }

    @Test
    public void rechargeWithNoServerSaysItFailedAndStays() throws Exception {
        // With an unreachable endpoint the request fails after the OK: the app must toast the
        // failure and stay open, and the server keeps 500.
        Globals.ApiEndpoint = TestSupport.deadEndpoint();
        ConfirmMobileRechargeActivity confirm = confirm("200");
        TestSupport.nextDialog(null);
        TestSupport.clickOk();
        waitFor(() -> "Mobile Recharge Failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertEquals(500.0, ApiServer.account("ada@example.com").optDouble("Points"), 0.001);
    }
}
