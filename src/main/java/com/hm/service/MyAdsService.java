/*
 * A started service that handles one request per start. An intent with Task "GetAds" triggers an
 * asynchronous JSON post to Globals.ApiGetAdsEndpoint with the user id, count and keys, and any
 * other start stops at once. On success, each element of the Result array is written into the ads
 * database through HmLibGlobals.DBHelper. Each request stops only its own start id when it
 * finishes, so overlapping starts keep the service alive until the latest one is done.
 */
package com.hm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.db.Ads;
import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads ads: for Task "GetAds" it asks Globals.ApiGetAdsEndpoint for Count ads for UserId and
 * stores each one as a New ad in the database.
 */
public class MyAdsService extends Service {

    private final Logger log = Logger.getLogger(MyAdsService.class);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding gives no interface; work arrives through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Missing extras fall back to Count 1 and UserId 0.
        if (intent != null && "GetAds".equals(intent.getStringExtra("Task")))
            GetAds(intent.getIntExtra("Count", 1), intent.getIntExtra("UserId", 0), startId);
        else
            stopSelf(startId);
        // If the process is killed during a request, the service is not restarted and the request
        // is not retried.
        return START_NOT_STICKY;
    }

    private void GetAds(int count, int userId, final int startId) {
        JSONObject json = new JSONObject();
        try {
            json.put("Task", "getads");
            json.put("UserId", userId);
            json.put("Count", count);
            json.put("ApiKey", Globals.ApiKey);
            json.put("PublisherKey", Globals.PublisherKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.getInstance().post(getApplicationContext(), Globals.ApiGetAdsEndpoint, entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        log.debug("GetAds failed : " + content);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and failure, so every request calls
                        // stopSelf(startId). That call stops the service only when startId is the
                        // most recent start.
                        stopSelf(startId);
                    }

                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject responce = new JSONObject(res);
                            JSONArray result = responce.optJSONArray("Result");
                            // A non-success or missing Status, or a missing Result array, writes
                            // nothing and logs nothing.
                            if (responce.optString("Status", "error").compareToIgnoreCase("success") != 0 || result == null)
                                return;
                            // The service can run without MainActivity having loaded the globals,
                            // so the helper is loaded here when it is missing.
                            if (HmLibGlobals.DBHelper == null)
                                HmLibGlobals.LoadGlobals(getApplicationContext());
                            HmLibGlobals.DBHelper.open();
                            for (int i = 0; i < result.length(); i++) {
                                // An element that is not an object throws and ends the loop
                                // through the catch below; rows stored before it remain.
                                JSONObject node = result.getJSONObject(i);
                                Ads ads = new Ads();
                                ads.setAdid(node.optString("AdId"));
                                ads.setUrl(node.optString("Url"));
                                ads.setNumber(node.optString("Number"));
                                ads.setDetails(node.optString("Details"));
                                ads.setAppurl(node.optString("AppUrl"));
                                ads.setRefurl(node.optString("RefUrl"));
                                ads.setCpi(node.optString("Cpi"));
                                ads.setExpiry(node.optString("Expiry"));
                                // Missing campaign fields are stored as "NONE", while other
                                // missing fields become empty strings through optString.
                                ads.setCampaignkey(node.optString("CampaignKey", "NONE"));
                                ads.setCampaignname(node.optString("CampaignName", "NONE"));
                                HmLibGlobals.DBHelper.createAd(ads);
                            }
                            HmLibGlobals.DBHelper.close();
                        } catch (JSONException e) {
                            log.debug("GetAds response not readable : " + res);
                        }
                    }
                });
    }
}
