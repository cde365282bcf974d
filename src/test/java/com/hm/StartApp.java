/*
 * Runs as a JUnit test under Robolectric. It resets shared state and the local API server through
 * TestSupport.fresh and builds SplashActivity through its full setup. It then prints the
 * activity's name and the text of every visible TextView, walking the view tree depth first.
 */
package com.hm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the API stand-in and the launcher
 * activity in Robolectric, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.fresh();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " ==");
        print(splash.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks every ancestor's visibility, so text inside hidden containers is
        // skipped.
        if (view instanceof TextView && view.isShown())
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
