/*
 * Keeps the app's shared session state in static fields and saves part of it to two
 * SharedPreferences files. "MyAddsSettings" holds the settings and "lastads" holds the id of the
 * last cached ad. LoadGlobals must run before SaveGlobals, because Settings is set only there and
 * SaveGlobals does nothing while it is null. The ad-cache methods open "lastads" themselves when
 * needed, and LoadAdsCache looks the stored id up through the shared MyAdsDataSource. hashPw
 * returns a hex SHA-512 digest of a password.
 */
package com.hm.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.telephony.TelephonyManager;

import com.hm.db.Ads;
import com.hm.db.MyAdsDataSource;
import com.hm.location.GPSTracker;
import com.hm.preferences.MyProfile;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmLibGlobals {

    private static SharedPreferences Settings;
    public static String RequestType = "application/json";
    public static Boolean RememberMe = false;
    public static int MinCallDurationToPay = 20;
    public static Boolean Registered;
    public static Boolean ByPassLogin = false;
    public static Boolean ByPassMobileVerifcation = false;
    public static String InPhoneNumber;
    public static String CarrierName;
    public static String Operator;
    public static String AuthProvider;
    public static int DeviceId;
    public static String DeviceID;
    public static int RegistrationSourceId;
    public static Float points;
    public static Boolean ShowSplash = true;
    public static MyAdsDataSource DBHelper = null;
    public static boolean IsMissedCall = false;
    public static Ads AddToShow;
    public static boolean mobileverified = false;
    public static boolean dummyvcode = false;
    public static boolean ShowAds = true;
    public static Address UserAddress;
    public static GPSTracker gpsTracker;
    public static String latitude;
    public static String longitude;

    /**
     * Shared by hashPw and run: hashPw assigns it on every call before run reads it.
     */
    public static MessageDigest md;

    public static String hashPw(String pw) {
        byte[] bPw;


        try {
            md = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e1) {

            e1.printStackTrace();
        }
        try {
            // UTF-8 makes the hash the same on every device, whatever the default charset.
            bPw = pw.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException("Unsupported Encoding", e);
        }
        byte[] digest = run(bPw);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 gives every byte three hex digits, so 0x0a becomes "10a" and
            // substring(1) drops the leading 1 to leave "0a". The result is always 128 hex
            // characters.
            sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    private static byte[] run(byte[] input) {
        return md.digest(input);
    }

    public static int views;
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    public static void LoadGlobals(Context context) {
        Settings = context.getSharedPreferences("MyAddsSettings", Context.MODE_PRIVATE);
        // lastad is set here as well, so the ad-cache methods find it ready.
        lastad = context.getSharedPreferences("lastads", Context.MODE_PRIVATE);
        RememberMe = Settings.getBoolean("RememberMe", false);
        ShowSplash = Settings.getBoolean("ShowSplash", true);
        ShowAds = Settings.getBoolean("ShowAds", true);
        Registered = Settings.getBoolean("Registered", false);
        // On a first run with nothing stored, RegistrationSourceId is 2, points is 0 and
        // AuthProvider is "Default".
        RegistrationSourceId = Settings.getInt("RegistrationSourceId", 2);
        points = Settings.getFloat("points", 0.0f);
        views = Settings.getInt("views", 0);
        DeviceId = Settings.getInt("deviceid", 0);
        AuthProvider = Settings.getString("AuthProvider", "Default");
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier name and operator code are read from the SIM on every load and are never
        // saved.
        CarrierName = tMgr.getSimOperatorName();
        Operator = tMgr.getSimOperator();
        mobileverified = Settings.getBoolean("mobileverified", false);
        // LoadProfile here and SaveProfile in SaveGlobals keep MyProfile in step with these
        // globals.
        MyProfile.LoadProfile(context);

        // The data source is created only once and is reused by LoadAdsCache.
        if (DBHelper == null)
            DBHelper = new MyAdsDataSource(context);
    }

    public static boolean isNotNullNotEmptyNotWhiteSpaceOnlyByJava(String string) {
        // Returns false for null, "" and "   ", and true for " a "; the trim check alone already
        // rejects "".
        return string != null && !string.isEmpty()&& !string.trim().isEmpty();
    }


    private static SharedPreferences lastad;

    public static Ads LoadAdsCache(Context context) {

        if (lastad == null)
            lastad = context.getSharedPreferences("lastads", Context.MODE_PRIVATE);
        Ads ads = null;
        // -1 marks an empty cache, so a stored id of -1 also reads as no cached ad.
        Long id = lastad.getLong("id", -1);
        if (id != -1) {
            if (DBHelper == null)
                DBHelper = new MyAdsDataSource(context);
            // The data source is opened only for this one lookup and closed right after it.
            DBHelper.open();
            ads = DBHelper.getAds(id);
            DBHelper.close();
        }


        return ads;
    }

    public static boolean IsAdsCachePresent(Context context) {

        if (lastad == null)
            lastad = context.getSharedPreferences("lastads", Context.MODE_PRIVATE);
        Long id = lastad.getLong("id", -1);
        return (id != -1);
    }

    public static void SaveAdsCache(Context context, long ids) {
        if (lastad == null)
            lastad = context.getSharedPreferences("lastads", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = lastad.edit();
        e.putLong("id", ids);
        // commit writes synchronously, so the id is stored before this method returns.
        e.commit();
    }

    public static void SaveGlobals(Context context) {
        // Before LoadGlobals has run, Settings is null and nothing is saved, including the
        // profile.
        if (Settings != null) {
            SharedPreferences.Editor e = Settings.edit();
            e.putBoolean("RememberMe", RememberMe);
            e.putBoolean("ShowSplash", ShowSplash);
            e.putBoolean("ShowAds", ShowAds);
            e.putBoolean("Registered", Registered);
            e.putFloat("points", points);
            e.putInt("views", views);
            e.putInt("deviceid", DeviceId);
            e.putInt("RegistrationSourceId", RegistrationSourceId);
            e.putString("AuthProvider", AuthProvider);
            e.putBoolean("mobileverified", mobileverified);
            // commit runs synchronously on the calling thread before the profile is saved.
            e.commit();
            MyProfile.SaveProfile(context);
        }

    }


}
