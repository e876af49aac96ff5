/*
 * Shared constants for scan types, limits, time windows, jump codes and the key strings for jump
 * parameters. Several fields are static but not final, so code anywhere can change them at run
 * time, and every reader sees the change.
 */
package com.heytap.smarthome.scan.util;

public class HeythingsConstants {
    public static String APPID = "com.coloros.sceneservice";
    public final static String IMEI = "";

    public static int DIALOG_LIMIT = 3;
    public static int NOTIFY_CHECK_LIMIT = 50;
    public static int SCAN_LIMIT = 50;

    /**
     * These values match the literal case labels 1, 2 and 8 in the switches of
     * DiscoveryBoWrapperUtil, and isEqual compares against these fields directly. A change here
     * must also be made in those case labels.
     */
    public static int SCAN_TYPE_AP = 1;
    public static int SCAN_TYPE_BLUE = 2;
    public static int SCAN_TYPE_SSDP = 8;
    public static final String BRIDGE_ACTION_PREFIX = "iot://ohome/bridgepage?utm_source=cyrara&launch_action=";

    /**
     * Both windows are in seconds: 86,400 and 2,592,000. The 30-day product is computed as an int,
     * fits far below the int limit and is then widened to long. Callers divide millisecond
     * differences by 1000 before comparing.
     */
    public static long TIME_ONE_DAY = 24 * 3600;
    public static long TIME_ONE_30DAY = 30 * 24 * 3600;

    public static final String ACTION_CONFIG_NETWORK = "config_network_action";
    public static final String ACTION_TYPE_ADD_DEVICE = "add_device_action";

    /**
     * The JUMP_LOCAL_KEY_* strings are all distinct, so none overwrites another when they are used
     * as keys in one map.
     */
    public static final String JUMP_LOCAL_KEY_CONFIGNET_JUMP_WIFI_PAGE = "confignet_jump_wifi_page";
    public static final String JUMP_LOCAL_KEY_CONFIGNET_IP = "confignet_ip";
    public static final String JUMP_LOCAL_KEY_CONFIGNET_BSSID = "confignet_bssid";
    public static final String JUMP_LOCAL_KEY_CONFIGNET_SSID = "confignet_ssid";
    public static final String JUMP_LOCAL_KEY_CONFIGNET_CATEGORY = "confignet_category";
    public static final String JUMP_LOCAL_KEY_CONFIGNET_SERIES = "confignet_series";
    // 配网类型
    public static final String JUMP_LOCAL_KEY_CONFIG_NETWORK_TYPE = "configNetworkType";
    public static final String JUMP_LOCAL_KEY_MANUFACTURE_CODE = "manufacturerCode";

    public static final String JUMP_LOCAL_KEY_JUMP_TYPE = "jump_type";
    /**
     * The four jump-type codes run from 1 to 4 and are plain ints, so any code that branches on
     * them must use these same numbers.
     */
    public static final int JUMP_TYPE_QUICKAPP = 1;
    public static final int JUMP_TYPE_LOCAL = 2;
    public static final int JUMP_TYPE_H5 = 3;
    public static final int JUMP_TYPE_H5_CLOUD_TO_CLOUD = 4;
    public static final String JUMP_LOCAL_KEY_DEVICE_ID = "device_id";
    public static final String JUMP_LOCAL_KEY_DEVICE_NAME = "device_name";
    public static final String JUMP_LOCAL_KEY_JUMP_CONTROL_PATH = "jump_control_path";
    public static final String JUMP_LOCAL_KEY_QUICK_APP_URL = "quick_app_url";
    public static final String JUMP_LOCAL_KEY_PKG_NAME = "quick_app_package_name";
    public static final String JUMP_LOCAL_KEY_JUMP_DEVICE_ACCESS_TYPE = "jump_device_access_type";

    public static String EXTRA_CYRARA_FIND_NEW_DEVICES = "extra_cyrara_find_new_devices";
    public static String EXTRA_CYRARA_SMARTHOME_BINDER = "cyrara_smarthome_binder";
    public static String EXTRA_CYRARA_FIND_DIALOG_TIMES = "extra_cyrara_find_dialog_times";

}
