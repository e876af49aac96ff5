/*
 * Reads and writes two on/off switches, named OAF and Cyrara, stored as integers in the system
 * settings reached through AppSettings.System. Getters return true only when the stored value
 * equals DISCOVERY_OPEN; a missing key, any other value, or an Android version below R gives
 * false. Setters write 1 or 0, do nothing below R, and log and drop any throwable from the write,
 * so callers get no sign of failure. The two pairs differ only in the settings key they use.
 */
package com.heytap.smarthome.scan.api.scan.db.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.heytap.smarthome.scan.util.OAFScanLogUtil;
import com.oplus.providers.AppSettings;

/**
 * Description : 判断是否打开设备发现
 */
public class OpenDeviceDiscoveryUtil {
    private static final String TAG = "OpenDeviceDiscoveryUtil";
    /**
     * Settings key for the Cyrara switch; the OAF switch uses the key below.
     */
    private static String KEY_SMARTHOME_DISCOVERY_DIALOG_CYRARA = "smarthome_discovery_dialog";
    private static String KEY_SMARTHOME_DISCOVERY_DIALOG_OAF = "smarthome_discovery_dialog_new";
    /**
     * Setters write these values; DISCOVERY_OPEN below equals DEVICE_DISCOVERY_VALUE_CAN, so a
     * value written as open reads back as true.
     */
    public static final int DEVICE_DISCOVERY_VALUE_CAN = 1;//设备发现弹窗 打开  可自动显示
    public static final int DEVICE_DISCOVERY_VALUE_NOT_CAN = 0;//设备发现弹窗 关闭  不可自动显示
    public static int DISCOVERY_OPEN = 1;
    public static int DISCOVERY_CLOSE = 0;
    public static int DISCOVERY_IDLE = 2;


    /**
     * 获取OAF 设备发现开关
     * 默认关闭
     */
    public static boolean getOAFHeytapSettingDiscoveryDialog(Context context) {
        boolean currOpen = false;
        int isOpen = 0;
        // Below R the setting is not read and the getter returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // This getInt has no default, so an absent key arrives as
                // SettingNotFoundException, handled below as off; a null context throws out of the
                // method, since nothing else is caught.
                isOpen = AppSettings.System.getInt(context.getContentResolver(), KEY_SMARTHOME_DISCOVERY_DIALOG_OAF);
                // Only an exact 1 means open; a stored 2 or 0 both give false.
                currOpen = (DISCOVERY_OPEN == isOpen);
            } catch (Settings.SettingNotFoundException e) {
                OAFScanLogUtil.w(TAG, "getHeytapSettingDiscoveryDialog SettingNotFoundException");
                currOpen = false;
            }
        }
        return currOpen;
    }

    /**
     * 获取一碰成设备发现开关
     * 默认关闭
     */
    public static boolean getCyraraHeytapSettingDiscoveryDialog(Context context) {
        boolean currOpen = false;
        int isOpen = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Same read as the OAF getter, against the Cyrara key.
                isOpen = AppSettings.System.getInt(context.getContentResolver(), KEY_SMARTHOME_DISCOVERY_DIALOG_CYRARA);
                currOpen = (DISCOVERY_OPEN == isOpen);
            } catch (Settings.SettingNotFoundException e) {
                OAFScanLogUtil.w(TAG, "getHeytapSettingDiscoveryDialog SettingNotFoundException");
                currOpen = false;
            }
        }
        return currOpen;
    }

    /**
     * 设置OAF  设备发现开关
     */
    public static void setOAFHeytapSettingDiscoveryDialog(Context context, boolean isOpen) {
        // Below R nothing is written and no error is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                if (isOpen) {
                    AppSettings.System.putInt(context.getContentResolver(), KEY_SMARTHOME_DISCOVERY_DIALOG_OAF, DEVICE_DISCOVERY_VALUE_CAN);
                } else {
                    AppSettings.System.putInt(context.getContentResolver(), KEY_SMARTHOME_DISCOVERY_DIALOG_OAF, DEVICE_DISCOVERY_VALUE_NOT_CAN);
                }
            } catch (Throwable throwable) {
                OAFScanLogUtil.w(TAG, "setHeytapSettingDiscoveryDialog throwable");
            }
        }
    }

    /**
     * 设置一碰成设备发现开关
     */
    public static void setCyraraHeytapSettingDiscoveryDialog(Context context, boolean isOpen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                if (isOpen) {
                    // Same write as the OAF setter, against the Cyrara key.
                    AppSettings.System.putInt(context.getContentResolver(), KEY_SMARTHOME_DISCOVERY_DIALOG_CYRARA, DEVICE_DISCOVERY_VALUE_CAN);
                } else {
                    AppSettings.System.putInt(context.getContentResolver(), KEY_SMARTHOME_DISCOVERY_DIALOG_CYRARA, DEVICE_DISCOVERY_VALUE_NOT_CAN);
                }

            } catch (Throwable throwable) {
                OAFScanLogUtil.w(TAG, "setHeytapSettingDiscoveryDialog throwable");
            }
        }
    }
}
