package com.syritia.bukvichko;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.syritia.bukvichko";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "0.1";
  public static final int VERSION_CODE = 3568338;
  public static final String UPDATE_MANIFEST_URL = "https://updates.example/latest.json";
}
