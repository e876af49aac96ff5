package com.heytap.accessory.plugin.ipeoafplugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.heytap.accessory.plugin.ipeoafplugin";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000013;
  public static final String VERSION_NAME = "1.0.13";
}
