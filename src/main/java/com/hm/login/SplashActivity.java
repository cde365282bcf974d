/*
 * Shows a paged banner that scrolls by itself, with a Continue button, and sends the user on to
 * LoginActivity or MainActivity. It loads the shared globals first, then blocks with a dialog that
 * cannot be cancelled when the detected operator differs from the configured one. With the splash
 * turned off it skips ahead, going through NoInternetActivity first when there is no network;
 * onActivityResult moves to LoginActivity when that screen returns result code 4000. The "don't
 * show" checkbox updates ShowSplash and saves it right away.
 */
package com.hm.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hm.adapters.CustomPagerAdapter;
import com.hm.app.ConfigureLog4J;
import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.app.MainActivity;
import com.hm.http.AsyncHttp;
import com.hm.myads4mtn.R;
import com.hm.utils.NoInternetActivity;
import com.hm.views.AutoScrollViewPager;
import com.hm.views.FixedSpeedScroller;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;

public class SplashActivity extends Activity {
    AutoScrollViewPager  mViewPager;
    CustomPagerAdapter mCustomPagerAdapter;
    CirclePageIndicator indicator;
    TextView TXT_Network;

    /**
     * Drawable resources for the banner pages, passed to the adapter in this order.
     */
    int[] mResources =  {
        R.drawable.splash_banner1 ,
        R.drawable.splash_banner2,
        R.drawable.splash_banner3
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Logging is set up and the globals loaded before Operator is read just below.
        ConfigureLog4J.configure();
        HmLibGlobals.LoadGlobals(getApplicationContext());
        TXT_Network    = (TextView)findViewById(R.id.TXT_Network);
        TXT_Network.setText(HmLibGlobals.Operator);
        mCustomPagerAdapter = new CustomPagerAdapter(this,mResources);

        mViewPager = (AutoScrollViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        // Puts a FixedSpeedScroller into ViewPager's private mScroller by reflection so page
        // changes use its speed; if the field is missing or cannot be reached, the exception is
        // ignored and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        }catch(NoSuchFieldException | IllegalArgumentException | IllegalAccessException e){ }


        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        // Touching the pager stops the automatic scrolling.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.startAutoScroll(15000);

        // The configured value "000000" turns this check off; otherwise the operator must match
        // MMCMNC exactly. OK closes the app, and none of the buttons below are set up.
        if (Globals.MMCMNC.compareTo("000000") != 0 && HmLibGlobals.Operator.compareTo(Globals.MMCMNC) != 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);
            alert.setTitle("Invalid Simcard Detected");
            alert.setCancelable(false);

            alert.setMessage(getResources().getString(com.hm.hmlib.R.string.app_name) + " only runs with " + Globals.RechargeOpertor + " Primary Simcard. Please make sure your primary SimCard slot has an  " + Globals.RechargeOpertor + " SimCard");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
            alert.show();
        } else {

            TextView tv = (TextView) findViewById(R.id.TXT_Terms);
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            // With the splash hidden and no network, the code below still runs after
            // NoInternetActivity is started, because only the network branch returns.
            if (!HmLibGlobals.ShowSplash) {
                if (!AsyncHttp.IsNetworkAvailable(SplashActivity.this)) {
                    Intent i = new Intent(SplashActivity.this, NoInternetActivity.class);
                    startActivityForResult(i, 4000);
                } else {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    // The return is needed because finish() does not end onCreate; without it the
                    // listeners and the MainActivity jump below would still run.
                    return;
                }
            }

            Button con = (Button) findViewById(R.id.BTN_Continue);
            con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AsyncHttp.IsNetworkAvailable(SplashActivity.this)) {
                        Intent i = new Intent(SplashActivity.this, NoInternetActivity.class);
                        startActivityForResult(i, 4000);
                    } else {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        finish();
                        startActivity(i);
                    }
                }
            });

            CheckBox chk_dontshow = (CheckBox) findViewById(R.id.CHK_DontShow);
            chk_dontshow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The box means "don't show", so the stored flag is its inverse, saved on
                    // every toggle.
                    HmLibGlobals.ShowSplash = !isChecked;
                    HmLibGlobals.SaveGlobals(getApplicationContext());
                }
            });

            // The network branch above has already returned, so this jump happens only when the
            // splash is hidden and NoInternetActivity has just been started.
            if (!HmLibGlobals.ShowSplash && HmLibGlobals.Registered && HmLibGlobals.RememberMe) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4000 from request 4000 goes on to login; any other result leaves the
        // splash showing.
        if(requestCode == 4000 && resultCode==4000){
            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
