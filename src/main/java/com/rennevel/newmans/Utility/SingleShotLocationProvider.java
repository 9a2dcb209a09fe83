/*
 * Gets one location fix. It checks permission, prefers the GPS provider over the network one, and
 * prompts to enable location when neither provider is on. Otherwise it requests a single update on
 * the main looper and hands the latitude and longitude to the callback.
 */
package com.rennevel.newmans.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Asks Android's LocationManager for one fix. With location switched off it prompts the user to
 * switch it on and sets isPromtForLocationSettings when the settings screen is opened.
 */
public class SingleShotLocationProvider {

    public static boolean isPromtForLocationSettings = false;

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static class GPSCoordinates {
        public double latitude;
        public double longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** Whether fine or coarse location is granted. */
    public static boolean hasLocationPermission(Context context) {
        // Either permission is enough; having coarse only still returns true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestSingleUpdate(final Context context, final LocationCallback callback) {
        // Without permission the method returns silently and the callback is never called.
        if (!hasLocationPermission(context)) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is taken whenever it is enabled; the network provider is used only when GPS is off.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            // The prompt needs an Activity; with any other context the call ends with no prompt
            // and no callback.
            if (context instanceof Activity) {
                CustomAlertDialog.displayPromptForEnablingGPS((Activity) context);
            }
            return;
        }
        // Exactly one fix is requested, and it is delivered on the main looper, so the callback
        // runs on the main thread whatever thread called this method.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
            }

            // The remaining listener methods are required by the interface and do nothing.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
