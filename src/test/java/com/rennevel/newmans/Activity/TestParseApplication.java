package com.rennevel.newmans.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * Robolectric runs this in place of ParseApplication (its Test* naming rule). It first grants
 * ACCESS_NETWORK_STATE, a normal permission a device grants at install: Parse sets up the queue
 * behind saveEventually/deleteEventually when it starts, and only with that permission.
 * Parse.initialize runs once per JVM (later calls only log a warning), so Parse keeps the first
 * test's Application; each test signs in its own user.
 */
public class TestParseApplication extends ParseApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The grant has to come before super.onCreate(): Parse looks for the permission while it
        // starts, and without it sets up no queue.
        super.onCreate();
    }
}
