/*
 * Gets one fused location fix for an activity through GoogleApiClient and hands it to an
 * UpdateLocation callback. requestLocation stores the callback, builds a high-accuracy request and
 * connects. onConnected starts updates only when fine or coarse location is granted.
 * onLocationChanged records the coordinates, calls back and disconnects, so each new fix needs a
 * new requestLocation call. checkLocationPermission is the separate step that asks the user for
 * the permission.
 */
package com.rennevel.newmans.Utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GeoLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final int REQUEST_CHECK_SETTINGS = 100;
    Activity activity;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    /**
     * Updates are asked for every 30 seconds and accepted as often as every 5, though the client
     * disconnects after the first one arrives.
     */
    private static final long INTERVAL = 30000;
    private static final long FASTEST_INTERVAL = 5000;
    private static final long ONE_MIN = 1000 * 60;

private static final String TAG = GeoLocation.class.getSimpleName();
    private ConnectionDetector detector;

    /**
     * Last coordinates received; they keep their previous values when a null location arrives.
     */
    double cLatitude, cLongitude;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 1;
    public GeoLocation(Activity activity) {
        this.activity = activity;
        detector = new ConnectionDetector(activity);
    }

    private static final long REFRESH_TIME = 300000;
    private static final float MINIMUM_ACCURACY = 50.0f;

    /**
     * Must run before any location arrives, because onLocationChanged calls the callback stored
     * here; each call builds a new client and replaces the previous reference.
     */
    public void requestLocation(UpdateLocation update_location) {


        this.updateLocation = update_location;
        locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);


        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Does nothing unless fine or coarse location is granted, so no updates are ever requested
        // without permission; the client is let go then.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            googleApiClient.disconnect();
            return;
        }

        // requestLocationUpdates is only reached with a connected client, and its updates go to
        // this object's onLocationChanged.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            Log.e(TAG, "Using CurrentLocation");
        }

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            cLatitude = location.getLatitude();
            cLongitude = location.getLongitude();
        }

        Log.e(TAG, "onLocationChanged: " + "clatitude: " + cLatitude + " Longitude: " + cLongitude);
        // A null location still reaches the callback, so implementations must handle null.
        updateLocation.updateLocation(location);
        googleApiClient.disconnect();
        Log.e(TAG, "onLocationChanged: " + "google client disconnect");

    }

    UpdateLocation updateLocation;

    /**
     * When neither permission is held, asks only for fine location with request code 1 and returns
     * false; the user's answer arrives later through the activity's onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
            return false;
        }
        return true;
    }

    public interface UpdateLocation {
        void updateLocation(Location location);
    }
}
