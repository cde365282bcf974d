package com.hm.http;

/**
 * The app's name for the loopj asynchronous HTTP client (com.loopj.android:android-async-http).
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
