package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.SplashScreenActivity;
import com.rennevel.newmans.Utility.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user starts it: the expansion file in the OBB folder (as the store puts it),
 * the launcher and its location permission request, then the home screen and its first-run import.
 */
public class AppRunner {

    /** The permissions that the launcher asked for at the last start, or null when it asked for none. */
    public static String[] askedPermissions;

    public static HomeActivity startFromLauncher() {
        return startFromLauncher(false);
    }

    /** grant: the user's answer when the launcher asks for the location permission. */
    public static HomeActivity startFromLauncher(boolean grant) {
        // The storage folder is added and the expansion file copied before the launcher is built,
        // so the launcher finds both in place.
        installExpansionFile();
        // Cleared after the storage folder exists, so FileProvider builds its roots again from
        // this test's folders.
        freshProcess();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Reset on every start: a start that asks for nothing leaves null here, not the list from
        // the start before.
        askedPermissions = request == null ? null : request.requestedPermissions;
        if (request != null) {
            // the system's permission dialog, which the answer below stands for
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
            // One answer per asked permission, all the same, so the arrays passed back always have
            // equal lengths.
            int[] answers = new int[askedPermissions.length];
            Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // The result callback alone does not change what the app holds, so a grant is also
                // recorded before the callback runs, for any permission check it makes.
                shadowOf(splash.getApplication()).grantPermissions(askedPermissions);
            }
            // Hands back the launcher's own request code and permission list, as the system does.
            splash.onRequestPermissionsResult(request.requestCode, askedPermissions, answers);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // the first-run import shows a progress dialog until its results are on the screen
        waitUntil(() -> !progressShowing());
        return home.get();
    }

    /** Whether a progress dialog (a load or a save still running) is on the screen. */
    public static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /**
     * Copies the build's main expansion file (target/main.&lt;version&gt;.&lt;app id&gt;.obb) into the
     * app's OBB folder on shared storage, which Robolectric leaves out until a storage dir is added.
     */
    public static void installExpansionFile() {
        Context app = RuntimeEnvironment.getApplication();
        // getObbDir is null until a shared storage folder exists, so one is added only then.
        if (app.getObbDir() == null) {
            ShadowEnvironment.addExternalDir("sdcard");
        }
        String name = "main." + AppConstants.NEWMANS_LITE_MAIN_VERSION + "." + app.getPackageName() + ".obb";
        try {
            // REPLACE_EXISTING lets a later test copy over a file that is already there instead of
            // failing.
            Files.copy(new File("target", name).toPath(), new File(app.getObbDir(), name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // A missing build file, or any copy failure, fails the test here rather than later
            // inside the app.
            throw new AssertionError(e);
        }
    }

    /**
     * Each test is a new start of the app, but the sandbox keeps library statics between tests:
     * FileProvider's cached roots would still name the storage folders of the test before.
     */
    private static void freshProcess() {
        try {
            // Private field reached by name; if FileProvider stops having it, every start fails
            // with an AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets background work and the main looper run until the condition holds (at most 20 s); the
     * app's clock moves on with each wait, so delayed work (frames, Picasso's batches) runs too.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline, so real background threads count toward the 20 s as well.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the paused main looper 20 ms on and runs what falls due, then sleeps
            // 20 ms so background threads can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again; later sleeps then return at once, so polling
                // goes on without pauses until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so a condition that came true on the last pass passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
