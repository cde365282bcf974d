/*
 * Exercises the local ads store, the service download that fills it, and the list adapters that
 * render stored ads. setUp opens the shared store from HmLibGlobals once; the ad helper inserts
 * rows through createAd so every test works with real ids and creation times. The tests show which
 * records each query returns as status, favourite, upload flag and creation time change, that
 * opens and closes are counted, and how the adapters colour and fill points, call direction and
 * duration.
 */
package com.hm.db;

import static com.hm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hm.GenericList.GenericListAdapter;
import com.hm.GenericList.ListObject;
import com.hm.TestSupport;
import com.hm.adapters.AdsListAdapter;
import com.hm.adapters.MyAdsAdapter;
import com.hm.adapters.MyAdsListAdapter;
import com.hm.app.HmLibGlobals;
import com.hm.hmlib.R;
import com.hm.login.LoginActivity;
import com.hm.service.MyAdsService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Application app;
    MyAdsDataSource db;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.fresh();
        // The store is the one the app itself uses, so rows inserted here are the same ones the
        // adapters and service read and write.
        db = HmLibGlobals.DBHelper;
        // This open is balanced by nothing in the tests; the nested-open test relies on it being
        // the first of two.
        db.open();
    }

    /**
     * Builds an ad with status "New", cost-per-item "5" and a fixed expiry, varying only the id,
     * call direction and duration, and stores it; createAd returns the stored copy carrying its
     * new row id and creation time.
     */
    private Ads ad(String adid, String direction, String duration) {
        Ads ads = new Ads(adid, "http://images.service.example/" + adid + ".png", "New", "details " + adid, "0800" + adid,
                "http://apps.service.example/" + adid, "http://ref.service.example/" + adid, "", duration, direction, "", "", "5", "2027-01-01", 0);
        return db.createAd(ads);
    }

    @Test
    public void loginDownloadsAdsIntoTheStore() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.hm.myads4mtn.R.id.TXT_UserName)).setText("ada@example.com");
        ((EditText) login.findViewById(com.hm.myads4mtn.R.id.TXT_Password)).setText("secret1");
        login.findViewById(com.hm.myads4mtn.R.id.BTN_Login).performClick();
        // Login starts the download service asynchronously, so the test polls until an intent for
        // it has been recorded.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the recorded intent is handed to a built
        // service and its command is run by hand.
        Robolectric.buildService(MyAdsService.class, intent).create().startCommand(0, 1);
        // The stub server supplies two ads; both arrive as "New" and either may be next to view.
        waitFor(() -> db.GetAvilableAdsToViewCount() == 2);
        Ads next = db.GetNextToView();
        assertEquals("New", next.getStatus());
        assertTrue(Arrays.asList("101", "102").contains(next.getAdid()));
        assertEquals("Bakery", db.getAllAds().get(0).getCampaignname());
        assertEquals("08001110101", db.getAllAds().get(0).getNumber());
    }

    @Test
    public void storeListsFollowStatusFavouriteUploadAndAge() {
        Ads fresh = ad("1", "", "");
        assertTrue(fresh.getId() > 0);
        assertNotNull(fresh.getCreated());
        assertEquals("details 1", db.getAds(fresh.getId()).getDetails());
        Ads viewed = ad("2", "", "");
        Ads old = ad("3", "", "");
        // All three fresh ads count as available to view.
        assertEquals(3, db.GetAvilableAdsToViewCount());

        viewed.setStatus("Viewed");
        viewed.setCaller("0803");
        // Marking the ad viewed moves it out of the available set and into the viewed history with
        // its caller number.
        db.updateAdsOnDone(viewed);
        viewed.setFavourite(1);
        db.updateFavourites(viewed);
        assertEquals(1, db.GetRecordsViewedCount());
        assertEquals("0803", db.GetRecordsViewed(0).get(0).getCaller());
        assertEquals(1, db.GetRecordsViewedFavourites(0).size());
        // The viewed ad is waiting to be uploaded until its updated flag is set and saved.
        assertEquals(1, db.GetRecordsForUpdate().size());
        viewed.setUpdated(1);
        db.updateServerUpload(viewed);
        assertEquals(0, db.GetRecordsForUpdate().size());
        viewed.setUpdated(0);
        viewed.setNumberclick(3);
        db.updateNumberClick(viewed);
        // After the click count is saved, the record is offered for update again, now carrying 3
        // clicks.
        assertEquals(3, db.GetRecordsForUpdate().get(0).getNumberclick());

        // A timestamp four hours old in local time, in the same text format the query compares
        // against.
        String fourHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 4 * 3600 * 1000L));
        // The creation time is rewritten through a separate helper because the store offers no
        // setter for it; only this ad becomes old enough to count as expired.
        new MySQLiteHelper(app).getWritableDatabase().execSQL("update myads set created = ? where _id = ?", new Object[]{fourHoursAgo, old.getId()});
        assertEquals(Arrays.asList("3"), Arrays.asList(db.GetRecordsExpired(0).get(0).getAdid()));
        assertEquals(1, db.GetRecordsExpired(0).size());

        old.setCpi("9");
        db.updateAds(old);
        assertEquals("9", db.getAds(old.getId()).getCpi());
        db.deleterecord(old);
        assertEquals(2, db.getAllAds().size());
        // With the old ad deleted and the second ad viewed, the first fresh ad is the next one to
        // view.
        assertEquals(fresh.getId(), db.GetNextToView().getId());
    }

    @Test
    public void nestedOpenKeepsTheStoreOpenUntilTheLastClose() {
        // The store was already opened in setUp, so this second open and first close leave it
        // usable.
        db.open();
        db.close();
        assertEquals(0, db.getAllAds().size());
        // The second close matches the first open, after which any query throws
        // IllegalStateException.
        db.close();
        try {
            db.getAllAds();
            fail("closed store still answered");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * Reads the solid background colour that the adapters set on the points label.
     */
    private int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void adCardsShowPointsAndToggleFavouriteAndDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MyAdsAdapter cards = new MyAdsAdapter(activity, 0);
        // Both ads are incoming calls (direction "1"); duration 11 earns the full 5 points on a
        // success colour, while duration 10 shows a warning colour.
        cards.add(ad("1", "1", "11"));
        cards.add(ad("2", "1", "10"));
        View card = cards.getView(0, null, parent);
        assertEquals("5", ((TextView) card.findViewById(R.id.TXT_CPI)).getText().toString());
        assertEquals(activity.getColor(R.color.bbutton_success), colour(card.findViewById(R.id.TXT_CPI)));
        assertEquals(activity.getColor(R.color.bbutton_warning), colour(cards.getView(1, null, parent).findViewById(R.id.TXT_CPI)));

        // The go button toggles the favourite flag in the store, and a redrawn card shows the
        // filled favourite icon.
        card.findViewById(R.id.btn_go).performClick();
        assertEquals(1, db.getAds(cards.getItem(0).getId()).getFavourite());
        assertEquals(R.drawable.fav_1, shadowOf(cards.getView(0, null, parent).findViewById(R.id.btn_go).getBackground()).getCreatedFromResId());
        long id = cards.getItem(0).getId();
        // Delete removes the ad from both the adapter and the store, leaving only the other ad.
        card.findViewById(R.id.Btn_Delete).performClick();
        assertEquals(1, cards.getCount());
        assertEquals(1, db.getAllAds().size());
        assertTrue(db.getAllAds().get(0).getId() != id);
    }

    @Test
    public void viewHistoryPaysOnlyIncomingCallsOverTheMinimumDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MyAdsListAdapter history = new MyAdsListAdapter(activity, 0);
        // Unlike the cards, the history needs more than 20 seconds: 21 pays 5 points, 20 pays 0
        // with a warning colour, and a non-incoming call pays 0 even at 40 seconds and shows the
        // danger colour.
        history.add(ad("1", "1", "21"));
        history.add(ad("2", "1", "20"));
        history.add(ad("3", "", "40"));
        int[] colours = {R.color.bbutton_success, R.color.bbutton_warning, R.color.bbutton_danger};
        String[] points = {"5", "0", "0"};
        for (int i = 0; i < 3; i++) {
            TextView cpi = (TextView) history.getView(i, null, parent).findViewById(R.id.cpi);
            assertEquals(points[i], cpi.getText().toString());
            assertEquals(activity.getColor(colours[i]), colour(cpi));
        }

        Ads shown = ad("4", "2", "33");
        // The plain list row copies stored fields as text, including the row id.
        View row = new AdsListAdapter(activity, Arrays.asList(shown)).getView(0, null, parent);
        assertEquals("4", ((TextView) row.findViewById(R.id.adid)).getText().toString());
        assertEquals("08004", ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals("33", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals("2027-01-01", ((TextView) row.findViewById(R.id.expiry)).getText().toString());
        assertEquals(String.valueOf(shown.getId()), ((TextView) row.findViewById(R.id.id)).getText().toString());

        ArrayList<ListObject> rows = new ArrayList<ListObject>();
        rows.add(new ListObject("Bakery", "Fresh bread", "4.5", "16/12/2026", "http://images.service.example/a.png"));
        View generic = new GenericListAdapter(activity, rows).getView(0, null, parent);
        assertEquals("Bakery", ((TextView) generic.findViewById(R.id.title)).getText().toString());
        assertEquals("Fresh bread", ((TextView) generic.findViewById(R.id.decs)).getText().toString());
        assertEquals("4.5", ((TextView) generic.findViewById(R.id.rating)).getText().toString());
        assertEquals("16/12/2026", ((TextView) generic.findViewById(R.id.date)).getText().toString());
    }
}
