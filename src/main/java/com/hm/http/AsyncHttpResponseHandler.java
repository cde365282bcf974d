package com.hm.http;

/**
 * The app's name for loopj's response handler: onStart, onSuccess(String), onFailure(Throwable,
 * String) and onFinish run on the thread that made the request.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
