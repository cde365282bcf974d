package com.hm.http;

/**
 * The app's name for loopj's form parameters.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
