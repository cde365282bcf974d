/*
 * Robolectric tests of the splash screen, each starting from TestSupport.fresh(). They build
 * SplashActivity through its whole lifecycle and check what it shows, where Continue leads online
 * and offline, how the banner pager moves with the clock, that the don't-show choice is stored,
 * and that another SIM operator closes the app. Results are read from shadows: started intents,
 * finishing state, dialogs and the paused main looper.
 */
package com.hm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hm.TestSupport;
import com.hm.app.HmLibGlobals;
import com.hm.myads4mtn.R;
import com.hm.utils.NoInternetActivity;
import com.hm.views.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    @Test
    public void splashShowsBannersTermsAndOpensLogin() {
        // With Operator cleared, the network field must still read 62130, the code the last test
        // contrasts with 62150.
        HmLibGlobals.Operator = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("62130", TestSupport.text(splash, R.id.TXT_Network));
        AutoScrollViewPager pager = (AutoScrollViewPager) splash.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((CirclePageIndicator) splash.findViewById(R.id.indicator)).getVisibility() == android.view.View.VISIBLE);
        Spanned terms = (Spanned) ((TextView) splash.findViewById(R.id.TXT_Terms)).getText();
        assertEquals(1, terms.getSpans(0, terms.length(), URLSpan.class).length);

        // Online, Continue must start LoginActivity directly and finish the splash.
        splash.findViewById(R.id.BTN_Continue).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pagerScrollsByItselfWrapsAndPausesOnTouch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AutoScrollViewPager pager = (AutoScrollViewPager) splash.findViewById(R.id.pager);
        // The main looper is paused, so pages move only when time is idled forward; three 15 s
        // steps over three pages must give 1, 2 then 0, one page per step with a wrap at the end.
        for (int expected : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
            assertEquals(expected, pager.getCurrentItem());
        }
        long now = SystemClock.uptimeMillis();
        // A touch held down must stop the scrolling: 40 s, more than two steps, leaves page 0;
        // after ACTION_UP one 15 s step gives page 1 again.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40000));
        assertEquals(0, pager.getCurrentItem());
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void offlineContinueOpensNoInternetAndRetryLeadsToLogin() {
        // With the network down, Continue must open NoInternetActivity for a result instead of the
        // login screen.
        TestSupport.network(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.BTN_Continue).performClick();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(NoInternetActivity.class.getName(), request.intent.getComponent().getClassName());

        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, request.intent).setup().get();
        // A retry while still offline must keep the screen open; once online it must finish with
        // result code 4000.
        noInternet.findViewById(R.id.BTN_Retry).performClick();
        assertFalse(noInternet.isFinishing());
        TestSupport.network(true);
        noInternet.findViewById(R.id.BTN_Retry).performClick();
        assertTrue(noInternet.isFinishing());
        assertEquals(4000, shadowOf(noInternet).getResultCode());

        // receiveResult finds the request code from the intent the splash started, so
        // request.intent itself is passed; result 4000 must then take the splash on to
        // LoginActivity.
        shadowOf(splash).receiveResult(request.intent, 4000, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dontShowAgainIsSavedAndTheNextStartGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((CheckBox) splash.findViewById(R.id.CHK_DontShow)).setChecked(true);
        // Checking the box alone, with no other click, must store the choice, so reloading the
        // globals reads ShowSplash as false.
        HmLibGlobals.LoadGlobals(RuntimeEnvironment.getApplication());
        assertFalse(HmLibGlobals.ShowSplash);

        // A later splash must skip its screen, start LoginActivity and finish.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void anotherSimShowsInvalidSimcardAndOkClosesTheApp() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("62150");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Simcard Detected", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons pass their click through a handler message, so the main looper is
        // idled before the listener runs and the activity can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
