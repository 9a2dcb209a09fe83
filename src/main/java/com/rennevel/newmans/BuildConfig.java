package com.rennevel.newmans;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ads.newmansbirdsofsouthernafrica_lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "newmans_lite";
  public static final int VERSION_CODE = 154;
  public static final String VERSION_NAME = "1.51";
}
