package com.heytap.accessory.sdk.findmy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.heytap.accessory.sdk.findmy";
  public static final String BUILD_TYPE = "debug";
  public static final boolean OAF_PROVIDED = false;
}
