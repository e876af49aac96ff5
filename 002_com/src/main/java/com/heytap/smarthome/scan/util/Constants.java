/*
 * Shared constants for scanning and for jumping from a found device to a pairing or control page.
 * They cover scan-type bit flags, action strings, limits, extra keys, jump types, and the key
 * names a jump passes along.
 */
package com.heytap.smarthome.scan.util;

public class Constants {

  // 扫描设备的类型
  public static int SCAN_TYPE_AP = 0x01;
  /**
   * Scan types are single bits (1, 2, 8), so they can be ORed into one mask; AP with SSDP gives 9.
   */
  public static int SCAN_TYPE_BLUE = 0x02;
  public static int SCAN_TYPE_SSDP = 0x08;

  public static final String ACTION_TYPE_ADD_DEVICE = "add_device_action";
  public static final String ACTION_CONFIG_NETWORK = "config_network_action";

  // 扫描停设设备的阈值上限
  public static int SCAN_LIMIT = 50;
  /**
   * Like the scan types, these limits are static but not final, so any code can change them at run
   * time.
   */
  public static int NOTIFY_CHECK_LIMIT = 50 ;

  // 小布提示框阈值
  public static int DIALOG_LIMIT = 3;

  // Cyrara 拓展字段
  public static String EXTRA_CYRARA_FIND_DIALOG_TIMES = "extra_cyrara_find_dialog_times";
  public static String EXTRA_CYRARA_FIND_NEW_DEVICES = "extra_cyrara_find_new_devices";
  public static String EXTRA_CYRARA_SMARTHOME_BINDER = "cyrara_smarthome_binder";

  // 跳转到Quickapp类型
  public static final int JUMP_TYPE_QUICKAPP = 1;
  // 跳转到本地
  public static final int JUMP_TYPE_LOCAL = 2;
  // 跳转到 H5
  public static final int JUMP_TYPE_H5 = 3;
  // 跳转到 云对云H5
  public static final int JUMP_TYPE_H5_CLOUD_TO_CLOUD = 4;


  // 跳转到本地配网页所需的参数
  public static final String JUMP_LOCAL_KEY_CONFIGNET_CATEGORY = "confignet_category";
  /**
   * These keys mix snake_case and camelCase values, so they must be matched exactly.
   */
  public static final String JUMP_LOCAL_KEY_CONFIGNET_SERIES = "confignet_series";
  public static final String JUMP_LOCAL_KEY_CONFIGNET_BSSID = "confignet_bssid";
  public static final String JUMP_LOCAL_KEY_CONFIGNET_SSID = "confignet_ssid";
  public static final String JUMP_LOCAL_KEY_CONFIGNET_IP = "confignet_ip";
  public static final String JUMP_LOCAL_KEY_CONFIGNET_JUMP_WIFI_PAGE = "confignet_jump_wifi_page";
  public static final String JUMP_LOCAL_KEY_CONFIG_NETWORK_TYPE = "configNetworkType";
  public static final String JUMP_LOCAL_KEY_MANUFACTURE_CODE = "manufacturerCode";

  // 跳转到本地，quickapp，h5 必传字段
  public static final String JUMP_LOCAL_KEY_JUMP_TYPE = "jump_type";
  public static final String JUMP_LOCAL_KEY_DEVICE_ID = "device_id";
  public static final String JUMP_LOCAL_KEY_DEVICE_NAME = "device_name";
  public static final String JUMP_LOCAL_KEY_JUMP_CONTROL_PATH = "jump_control_path";

  /**
   * The quick app URL and the quick app package name travel under separate keys.
   */
  public static final String JUMP_LOCAL_KEY_QUICK_APP_URL = "quick_app_url";
  // Quickapp 中用于拉取 quickapp 的字段
  public static final String JUMP_LOCAL_KEY_PKG_NAME = "quick_app_package_name";



  /**
   * The prefix ends in an empty launch_action query parameter, so whatever is appended becomes
   * that parameter's value.
   */
  public static final String BRIDGE_ACTION_PREFIX = "iot://ohome/bridgepage?utm_source=cyrara&launch_action=";

  /**
   * Key for the device access type passed along with a jump.
   */
  public static final String JUMP_LOCAL_KEY_JUMP_DEVICE_ACCESS_TYPE = "jump_device_access_type";
}
