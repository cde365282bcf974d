/*
 * Holds app-wide configuration strings: the API and publisher keys, two service endpoints, the
 * recharge operator, an analytics ID and a network code. They are mutable statics that every
 * caller shares.
 */
package com.hm.app;

public class Globals {
    public static String ApiKey = "YOUR_API_KEY";
    public static String ApiEndpoint = "http://api.service.example/service.svc/api";
    public static String ApiGetAdsEndpoint = "http://content.service.example/service.svc/api";
    public static String RechargeOpertor = "MTN";
    public static String GoogleAnalticsCode = "YOUR_ANALYTICS_TRACKING_ID";
    public static String MMCMNC = "62130";
    public static String PublisherKey = "YOUR_PUBLISHER_KEY";
}
