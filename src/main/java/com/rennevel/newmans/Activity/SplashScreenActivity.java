package com.rennevel.newmans.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennevel.newmans.BuildConfig;
import com.rennevel.newmans.Utility.AppConstants;

/**
 * Launcher: picks the expansion file versions for this build's app id, then opens the home screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public static int mainVersion;
    public static int patchVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildConfig.APPLICATION_ID.equals(AppConstants.NEWMANS_FULL_APP_ID)) {
            mainVersion = AppConstants.NEWMANS_FULL_MAIN_VERSION;
            patchVersion = AppConstants.NEWMANS_FULL_PATCH_VERSION;
        } else {
            mainVersion = AppConstants.NEWMANS_LITE_MAIN_VERSION;
            patchVersion = AppConstants.NEWMANS_LITE_PATCH_VERSION;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
