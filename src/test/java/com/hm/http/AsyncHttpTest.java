/*
 * Checks the shared HTTP client against the stub API server: a JSON post must reach the server and
 * deliver its answer on the main thread, and a post to a dead endpoint must end in onFailure. It
 * also checks the network test, which shows an alert only when asked to and only when offline. The
 * handler writes into one-element arrays that the test thread polls with waitFor.
 */
package com.hm.http;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.hm.TestSupport;
import com.hm.app.Globals;


import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
    Activity activity;
    /**
     * One-element arrays let the anonymous handler store results in fields that stay final for the
     * test to read.
     */
    final String[] answer = new String[1];
    final Throwable[] failure = new Throwable[1];
    final boolean[] onMain = new boolean[1];

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AsyncHttpResponseHandler handler() {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Records whether the success callback ran on the main looper, the thread UI code
                // must be updated from.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                failure[0] = error;
            }
        };
    }

    @Test
    public void postReachesTheServerAndAnswersOnTheMainThread() throws Exception {
        StringEntity entity = new StringEntity("{\"Task\":\"login\",\"UserName\":\"ada@example.com\",\"Password\":\"secret1\"}");
        AsyncHttp.getInstance().post(activity, Globals.ApiEndpoint, entity, "application/json", handler());
        // The post completes asynchronously, so the test waits for either callback before
        // asserting.
        waitFor(() -> answer[0] != null || failure[0] != null);
        assertTrue(onMain[0]);
        assertEquals("Ada Obi", new JSONObject(answer[0]).getJSONObject("Result").getJSONObject("UserDetails").getString("FullName"));
    }

    @Test
    public void postWithNoServerFails() throws Exception {
        AsyncHttp.getInstance().post(activity, TestSupport.deadEndpoint(), new StringEntity("{}"), "application/json", handler());
        waitFor(() -> answer[0] != null || failure[0] != null);
        assertNotNull(failure[0]);
    }

    @Test
    public void networkCheckFollowsTheConnectionAndTellsTheUser() {
        // With the network up, even the variant that tells the user shows no alert.
        assertTrue(AsyncHttp.IsNetworkAvailable(activity, true));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        TestSupport.network(false);
        // Offline, the one-argument check only returns false; the alert appears only when the
        // second argument is true.
        assertFalse(AsyncHttp.IsNetworkAvailable(activity));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AsyncHttp.IsNetworkAvailable(activity, true));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
