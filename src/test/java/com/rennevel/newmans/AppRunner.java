package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Runs the app as a user starts it: the launcher, then the home screen and its first-run import. */
public class AppRunner {

    public static HomeActivity startFromLauncher() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // onResume may first show the database before the first-run import has filled it
        waitUntil(() -> ((android.widget.GridView) home.get().findViewById(R.id.gridView1)).getAdapter() != null
                && ((android.widget.GridView) home.get().findViewById(R.id.gridView1)).getAdapter().getCount() > 0);
        return home.get();
    }

    /** Lets background work and the main looper run until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
