/*
 * Robolectric tests of the shared helpers, each starting from TestSupport.fresh. They cover the
 * country lookup from the SIM, the newest call from an in-memory call log provider, phone number
 * checks and hashes, location from enabled providers, settings and the cached ad across a reload,
 * and writing to the log file.
 */
package com.hm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.hm.TestSupport;
import com.hm.db.Ads;
import com.hm.hmlib.R;
import com.hm.models.CallRecord;
import com.hm.models.Country;
import com.hm.preferences.MyProfile;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    Application app;

    /** The device's call log, answering queries as the system's provider does. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * An in-memory database, created with each provider instance, so every test starts with an
         * empty call log.
         */
        SQLiteDatabase calls = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only the columns the tests fill are created.
            calls.execSQL("create table calls (_id integer primary key, number text, type integer, date integer, duration text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Passes projection, selection and sort order straight to SQLite, so Helpers' query
            // runs as written against the table.
            return calls.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri, so the first insert gives the content uri
            // followed by /1.
            return Uri.withAppendedPath(uri, String.valueOf(calls.insert("calls", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = TestSupport.fresh();
    }

    private void simCountry(String iso) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    @Test
    public void countryCodeAndDetailsFollowTheSimCountry() {
        // SIM country ng must give code 234, a Country whose toString shows the name and code, and
        // the matching flag.
        simCountry("ng");
        assertEquals("234", Helpers.GetCountryZipCode(app));
        Country nigeria = Helpers.GetCountryDetails(app);
        assertEquals("Nigeria ( +234 ) ", nigeria.toString());
        assertEquals(R.drawable.flag_ng, nigeria.FlagResourceID);
        simCountry("fr");
        // A country with no entry gives an empty code and null details instead of throwing.
        assertEquals("", Helpers.GetCountryZipCode(app));
        assertNull(Helpers.GetCountryDetails(app));
    }

    @Test
    public void callSummaryReadsTheNewestCallOfTheNumber() {
        // Registered under the call log authority so that CallLog.Calls.CONTENT_URI queries reach
        // it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Each row holds the type, the date in epoch milliseconds and the duration in seconds; the
        // second row has the later date.
        long[][] calls = {{CallLog.Calls.OUTGOING_TYPE, 1000000000000L, 30}, {CallLog.Calls.INCOMING_TYPE, 1700000000000L, 45}};
        for (long[] call : calls) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, "08031234567");
            values.put(CallLog.Calls.TYPE, call[0]);
            values.put(CallLog.Calls.DATE, call[1]);
            values.put(CallLog.Calls.DURATION, String.valueOf(call[2]));
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        // Both calls are to the same number, so the result must come from the later one: INCOMING
        // with 45, not the outgoing call with 30.
        CallRecord record = Helpers.RetriveCallSummary(app, "08031234567");
        assertEquals("08031234567", record.getPhoneNumber());
        assertEquals("INCOMING", record.getDirectionCode());
        assertEquals(45, record.getCallDuration());
        // Date and time are checked together against the same local formatting of the later
        // timestamp, so the test holds in any time zone.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date(1700000000000L)),
                record.getCallDate() + " " + record.getCallTime());
        // An unknown number returns a record, not null, with no phone number set.
        assertNull(Helpers.RetriveCallSummary(app, "0700").getPhoneNumber());
    }

    @Test
    public void phoneNumberAndHashes() {
        // Punctuation around ten digits is accepted, while eight digits are rejected.
        assertTrue(Helpers.isPhoneNumberValid("(803) 123-4567"));
        assertFalse(Helpers.isPhoneNumberValid("80312345"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", Helpers.md5("hello"));
        // hashPw must give this fixed 128-character lowercase hex string for the same input.
        assertEquals("9b71d224bd62f3785d96d46ad3ea3d73319bfbc2890caadae2dff72519673ca72323c3d99ba5c11d7c7acc6e14b8c5da0c4663475c2e5c3adef46f73bcdec043",
                HmLibGlobals.hashPw("hello"));
    }

    @Test
    public void locationComesFromTheEnabledProviders() {
        // Cleared first, so the assertNull below shows that nothing was written rather than that
        // an old value stayed.
        HmLibGlobals.latitude = HmLibGlobals.longitude = null;
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GPSProvider.GetInstance(app);
        assertNull(HmLibGlobals.latitude);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.5244);
        here.setLongitude(3.3792);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // With GPS enabled and a simulated fix, the coordinates must come back as the strings
        // "6.5244" and "3.3792".
        GPSProvider.GetInstance(app);
        assertEquals("6.5244", HmLibGlobals.latitude);
        assertEquals("3.3792", HmLibGlobals.longitude);
    }

    @Test
    public void settingsProfileAndLastAdSurviveAReload() {
        HmLibGlobals.points = 75.5f;
        HmLibGlobals.ShowAds = false;
        HmLibGlobals.AuthProvider = "facebook";
        MyProfile.FullName = "Ada Obi";
        MyProfile.OccupationId = 3;
        HmLibGlobals.SaveGlobals(app);
        // No ad cache has been saved yet in this fresh state.
        assertFalse(HmLibGlobals.IsAdsCachePresent(app));
        HmLibGlobals.DBHelper.open();
        // createAd returns the stored Ads with its database id, which SaveAdsCache then records.
        Ads ad = HmLibGlobals.DBHelper.createAd(new Ads("77", "http://x.service.example/77.png", "New", "", "", "", "", "", "", "", "", "", "1", "", 0));
        HmLibGlobals.DBHelper.close();
        HmLibGlobals.SaveAdsCache(app, ad.getId());

        // Reset before LoadGlobals, so the points and name checks pass only if those values come
        // back from storage.
        HmLibGlobals.points = 0f;
        MyProfile.FullName = null;
        HmLibGlobals.LoadGlobals(app);
        assertEquals(75.5f, HmLibGlobals.points, 0.001);
        assertFalse(HmLibGlobals.ShowAds);
        assertEquals("facebook", HmLibGlobals.AuthProvider);
        assertEquals("Ada Obi", MyProfile.FullName);
        assertEquals(3, MyProfile.OccupationId);
        assertTrue(HmLibGlobals.IsAdsCachePresent(app));
        // LoadAdsCache must find the ad by its saved id and return Adid 77.
        assertEquals("77", HmLibGlobals.LoadAdsCache(app).getAdid());
    }

    @Test
    public void loggingWritesToTheLogFile() throws Exception {
        ConfigureLog4J.configure();
        ConfigureLog4J.PrintLong(Logger.getLogger(HelpersTest.class), Log.INFO, "test", "points updated for ada");
        // The test reads myadslog.txt from external storage in full and looks for the logged
        // message.
        File log = new File(Environment.getExternalStorageDirectory(), "myadslog.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("points updated for ada"));
    }
}
