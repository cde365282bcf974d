/*
 * Static phone-related utilities with no shared state. They check a ten-digit number format and
 * hash a string to hex MD5. They also read the newest call-log entry for a number into a
 * CallRecord. They match the SIM's country ISO code against string-array resources to get that
 * entry's first field or a Country with its flag. The call-log and telephony methods need a
 * Context and the matching Android permissions.
 */
package com.hm.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.hm.hmlib.R;
import com.hm.models.CallRecord;
import com.hm.models.Country;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helpers {

    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Accepts exactly ten digits grouped 3-3-4, with optional parentheses around the first
        // group and an optional dash or space after the first two groups. For example "(555)
        // 123-4567" and "5551234567" pass, while a "+1" prefix fails.
        String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$";

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    public static final String md5(final String s) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // where that charset differs.
            digest.update(s.getBytes());

            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte such as -1 into "ff" rather than a
                // sign-extended "ffffffff". The loop pads single-digit values, so 0x0a becomes
                // "0a" and the result is always 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);

            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case callers get an empty string instead
        // of a hash.
        return "";
    }

    public static CallRecord RetriveCallSummary(Context context, String in_number) {
        CallRecord calldetails = new CallRecord();

        Uri contacts = CallLog.Calls.CONTENT_URI;
        String[] mProjection =
                {
                        CallLog.Calls._ID,
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DATE,
                        CallLog.Calls.DURATION

                };
        // Sorting by date descending puts the newest call first, so moveToFirst below reads only
        // the most recent call for this number. The number must equal the stored NUMBER value
        // exactly.
        Cursor managedCursor = context.getContentResolver().query(contacts, mProjection, " number=? ", new String[]{in_number}, CallLog.Calls.DATE + " DESC");


        // Column positions follow the projection above
        int number = 1;
        int type = 2;
        int date = 3;
        int duration = 4;
        // When no call matches, the returned CallRecord keeps its default values.
        if (managedCursor.moveToFirst()) {

            String dir = null;
            String phNumber = managedCursor.getString(number);
            calldetails.setPhoneNumber(phNumber);

            try {
                String ss = managedCursor.getString(duration);
                calldetails.setCallDuration(Integer.parseInt(ss));
            } catch (Exception ex) {
                calldetails.setCallDuration(0);
            }
            try {
                String metype = managedCursor.getString(type);
                int dircode = Integer.parseInt(metype);
                calldetails.setDirection(dircode);

                // Any other type code keeps its numeric direction but leaves the direction text
                // unset.
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "OUTGOING";
                        calldetails.setDirectionCode(dir);

                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "INCOMING";
                        calldetails.setDirectionCode(dir);
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        dir = "MISSED";
                        calldetails.setDirectionCode(dir);
                        break;
                }
            } catch (Exception ex) {

            }
            try {
                long lme = managedCursor.getLong(date);
                // The date column holds epoch milliseconds, which are formatted in the device time
                // zone into a day string and a 24-hour time string.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String dateString = formatter.format(new Date(lme));
                SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String timestring = formatter1.format(new Date(lme));
                calldetails.setCallDate(dateString);
                calldetails.setCallTime(timestring);
            } catch (Exception ex) {
                calldetails.setCallTime("");
            }

            try {
                String ss = managedCursor.getString(duration);
                calldetails.setCallDuration(Integer.parseInt(ss));
            } catch (Exception ex) {
                calldetails.setCallDuration(0);
            }

        }
        managedCursor.close();
        return calldetails;
    }


    public static String GetCountryZipCode(Context context) {
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a two-letter code in lower case, or empty with no SIM, so it is
        // upper-cased to match the resource entries.
        String CountryID = manager.getSimCountryIso().toUpperCase(Locale.getDefault());
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            // Each CountryCodes entry is a comma-separated string whose second field is the ISO
            // code. The first field of the first match is returned, or "" when nothing matches.
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    public static Country GetCountryDetails(Context context) {
        Country country = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase(Locale.getDefault());
        String[] rl = context.getResources().getStringArray(R.array.SupportedCountries);
        TypedArray flags = context.getResources().obtainTypedArray(R.array.SupportedCountriesFlags);
        if (flags != null) {
            for (int i = 0; i < rl.length; i++) {
                // Each entry holds the dialling code, ISO code and name in that order. The flag at
                // the same index i in SupportedCountriesFlags belongs to that entry, so both
                // arrays must stay in the same order.
                String[] g = rl[i].split(",");
                if (!g[1].trim().equals(CountryID.trim()))
                    continue;
                country = new Country();
                country.ISD = g[0];
                country.name = g[2];
                country.ISO = g[1];
                // -1 is stored when the item at i is not a resource reference.
                country.FlagResourceID = flags.getResourceId(i, -1);
                break;
            }
            // recycle releases the TypedArray and must come after the last getResourceId.
            flags.recycle();
            return country;
        }
        return null;
    }


}
