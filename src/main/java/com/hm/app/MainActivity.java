/*
 * Sets the main layout and loads the shared settings through HmLibGlobals.LoadGlobals, then wires
 * five buttons. Three swap a fragment into the frame container and two start other activities.
 * Every fragment switch goes through ShowFragment, which replaces whatever the container holds, so
 * one fragment is shown at a time and each press builds a fresh instance.
 */
package com.hm.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hm.mobilerecharge.MobileRechargeActivity;
import com.hm.mobilerecharge.MobileRechargeFragment;
import com.hm.myads4mtn.R;
import com.hm.pointsshare.FundTransferFragment;

/**
 * The main screen: home in R.id.frame_container, and the buttons that open recharge, the recharge
 * providers grid, share points and profile.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loaded before any fragment is shown, since HomeFragment reads the points and views from
        // HmLibGlobals.
        HmLibGlobals.LoadGlobals(getApplicationContext());
        // On re-creation the fragment manager restores the previous fragment itself, so adding
        // HomeFragment here again would replace the one the user had open.
        if (savedInstanceState == null)
            ShowFragment(new HomeFragment());

        findViewById(R.id.BTN_Home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFragment(new HomeFragment());
            }
        });
        findViewById(R.id.BTN_Recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFragment(new MobileRechargeFragment());
            }
        });
        findViewById(R.id.BTN_Providers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MobileRechargeActivity.class));
            }
        });
        findViewById(R.id.BTN_SharePoints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFragment(new FundTransferFragment());
            }
        });
        findViewById(R.id.BTN_Profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UserProfileActivity.class));
            }
        });
    }

    private void ShowFragment(Fragment fragment) {
        // There is no addToBackStack, so Back leaves the activity instead of stepping through
        // earlier fragments.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
