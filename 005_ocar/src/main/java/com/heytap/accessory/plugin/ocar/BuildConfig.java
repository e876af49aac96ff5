package com.heytap.accessory.plugin.ocar;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.heytap.accessory.plugin.ocar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oppoFullDomesticAall";
  public static final String FLAVOR_b = "oppo";
  public static final String FLAVOR_product = "full";
  public static final String FLAVOR_region = "domestic";
  public static final String FLAVOR_apilevel = "aall";
  public static final int VERSION_CODE = 100005;
  public static final String VERSION_NAME = "1.0.5";
}
