/*
 * Runs the start test through JUnitCore as a plain program, prints each failure's trace and exits
 * 0 on success or 1 otherwise. The activity to build is taken by reflection from the launch
 * intent's component, so whatever the manifest marks as launcher is what gets started. After
 * setup, the decor view is walked recursively to print what is visible.
 */
package com.ar.ixlefen.maker.galaxy.s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as a device would, from the package's launch intent with
 * storage mounted and granted, and prints what the launcher's screen shows (README: Start the app).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        AppTestSupport.grantStorage();
        Intent launch = AppTestSupport.launchIntent();
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        AppTestSupport.idle();
        System.out.println("Started " + launch.getComponent().getShortClassName() + ":");
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            // The cast is unchecked; a class named in the launch intent that is not an Activity
            // would fail later, not here.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked exception, so the start test fails with its
            // trace printed.
            throw new IllegalStateException(e);
        }
    }

    /** Each text on the screen, and each shown grid with its count of items. */
    private static void print(View view) {
        // Views that are hidden, or that have no on-screen rectangle, are skipped together with
        // all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // The RecyclerView branch comes before the ViewGroup one, so a grid prints only its item
        // count and never its rows. An empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            System.out.println("  " + "[grid of " + ((RecyclerView) view).getAdapter().getItemCount() + " saved emojis]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
