/*
 * Sets the two static expansion versions before anything else, then either asks for location
 * permission or goes straight to the home screen. The permission result handler opens home
 * whatever the answer, so a refusal never holds the user on the splash.
 */
package com.rennevel.newmans.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rennevel.newmans.BuildConfig;
import com.rennevel.newmans.Utility.AppConstants;
import com.rennevel.newmans.Utility.SingleShotLocationProvider;

/**
 * Launcher: picks the expansion file versions for this build's app id, asks for the location
 * permission that the home screen's range filter needs when neither is granted, then opens the home
 * screen, whatever the answer.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Static and assigned in onCreate, so code that reads them sees 0 until the splash has run in
     * the process.
     */
    public static int mainVersion;
    public static int patchVersion;
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any app id other than the full one gets the lite versions.
        if (BuildConfig.APPLICATION_ID.equals(AppConstants.NEWMANS_FULL_APP_ID)) {
            mainVersion = AppConstants.NEWMANS_FULL_MAIN_VERSION;
            patchVersion = AppConstants.NEWMANS_FULL_PATCH_VERSION;
        } else {
            mainVersion = AppConstants.NEWMANS_LITE_MAIN_VERSION;
            patchVersion = AppConstants.NEWMANS_LITE_PATCH_VERSION;
        }
        // hasLocationPermission is true when either fine or coarse location is granted, so one
        // grant is enough to skip the prompt.
        if (!SingleShotLocationProvider.hasLocationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            openHome();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and the grant results are not inspected; home opens in every case.
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
