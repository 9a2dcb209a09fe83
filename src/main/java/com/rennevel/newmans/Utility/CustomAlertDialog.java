/*
 * Builds the app's modal prompts: plain OK messages, an upgrade offer that opens the full app's
 * store listing, and two ways of getting location turned on. One is a Yes/No prompt that opens the
 * system location screen, the other a Google Play services settings check that can show its own
 * dialog. Only checkGPS needs an instance; the other helpers are static and take the context or
 * activity they show on. The settings check reports back to the calling activity rather than
 * returning a value.
 */
package com.rennevel.newmans.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.R;

public class CustomAlertDialog {

    private static TextView statusMsg;
    private static AppCompatButton okBtn;

    /**
     * Non-cancelable, so only the OK button closes it; showCustomDialog below builds exactly the
     * same dialog.
     */
    public static void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("OK",
                (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    public static void showCustomDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("OK",
                (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    public static void displayPromptForEnablingGPS(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String gpsAlert = activity.getString(R.string.gps_message);
        final String yes = activity.getString(R.string.yes);
        final String no = activity.getString(R.string.no);

        builder.setMessage(gpsAlert)
                .setPositiveButton(yes,
                        (dialog, id) -> {
                            // The static flag in SingleShotLocationProvider is set only on Yes,
                            // before the settings screen opens; No just cancels the dialog.
                            SingleShotLocationProvider.isPromtForLocationSettings = true;

                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            activity.startActivity(callGPSSettingIntent);
                            dialog.dismiss();
                        });
        builder.setNegativeButton(no,
                (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    public static void displayLocationSettingsRequest(final Activity activity) {
        // connect() starts asynchronously; the client is disconnected inside the result callback
        // once the check answers.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        // High accuracy with a 10-second interval and a 5-second fastest interval; the request
        // only asks whether settings allow it, and no updates are started here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Marks location as required, which changes how the Play services dialog is worded.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            googleApiClient.disconnect();
            final Status status = settingsResult.getStatus();
            // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE only log, and any other status code passes
            // through the switch with no action.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // All location settings are satisfied. The client can initialize location
                    // requests here.
                    Log.i("displayLocationSettingsRequest", "All location settings are satisfied.");
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    Log.i("displayLocationSettingsRequest", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                    // HomeActivity.REQUEST_CHECK_SETTINGS is the request code the activity must
                    // match to recognize this result; if the resolution intent cannot be sent, the
                    // failure is only logged.
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(activity, HomeActivity.REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        Log.i("displayLocationSettingsRequest", "PendingIntent unable to execute request.");
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way to fix the
                    // settings so we won't show the dialog.
                    Log.i("displayLocationSettingsRequest", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                    break;
            }
        });
    }

    /**
     * Instance method, unlike the rest: true when either the network or the GPS provider is
     * enabled, so network location alone counts as on.
     */
    public boolean checkGPS(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isNetworkEnabled || isGPSEnabled;
    }

    /**
     * The context must be an Activity, since the Upgrade now handler casts it; the upgrade
     * resource text is appended after the message with a single space.
     */
    public static void displayPaidBirdDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(msg + " " + context.getString(R.string.upgradeToFullVersion));
        builder.setPositiveButton("Upgrade now",
                (dialog, which) -> {
                    // Tries the Play Store app's market scheme first and falls back to the store's
                    // web page when no activity handles it, which raises
                    // ActivityNotFoundException.
                    try {

                        ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.ads.newmansbirdsofsouthernafrica")));
                    } catch (ActivityNotFoundException anfe) {
                        ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.ads.newmansbirdsofsouthernafrica")));
                    }
                });

        builder.setNegativeButton("Not now",
                (dialog, id) -> dialog.cancel());
        builder.create().show();
    }
}
