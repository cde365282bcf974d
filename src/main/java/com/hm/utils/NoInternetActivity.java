/*
 * Shows the no-connection layout. Retry checks the network again: if it is back, the screen
 * finishes with result code 4000; if not, the check's own dialog tells the user and the screen
 * stays open.
 */
package com.hm.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hm.http.AsyncHttp;
import com.hm.myads4mtn.R;

/**
 * Tells the user there is no connection; a retry with the network back returns result 4000.
 */
public class NoInternetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.BTN_Retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AsyncHttp.IsNetworkAvailable(NoInternetActivity.this, true)) {
                    // Leaving by Back sets no code, so the caller gets RESULT_CANCELED.
                    setResult(4000);
                    finish();
                }
            }
        });
    }
}
