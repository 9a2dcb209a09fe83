/*
 * Fixes, for a lite and a full build, the package id, the expansion file's main and patch version
 * numbers and its expected size in bytes, about 53 MB for lite.
 */
package com.rennevel.newmans.Utility;

public class AppConstants {

    public static final String NEWMANS_LITE_APP_ID = "com.ads.newmansbirdsofsouthernafrica_lite";
    public static final int NEWMANS_LITE_MAIN_VERSION = 5;
    public static final int NEWMANS_LITE_PATCH_VERSION = 1;
    public static final long NEWMANS_LITE_OBB_SIZE = 55634033;

    public static final String NEWMANS_FULL_APP_ID = "com.ads.newmansbirdsofsouthernafrica";
    public static final int NEWMANS_FULL_MAIN_VERSION = 138;
    public static final int NEWMANS_FULL_PATCH_VERSION = 1;
    public static final long NEWMANS_FULL_OBB_SIZE = 718216522;
}
