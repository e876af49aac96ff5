/*
 * Extracts a pid from an AP name and checks the foreground activity to decide whether the
 * smart-home half-screen is on top and whether scanning should go on. Both foreground checks read
 * AppInfoUtil.getTopActivityComponentName(). A null result leaves the package and class null.
 */
package com.heytap.smarthome.scan.util;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.smarthome.api.autoscan.util.LogUtil;

public class HeyThingsUtil {
    private static String TAG = "HeyThingsUtil";

    /**
     * 返回 pid
     *
     * @return
     */
    public static String getPidFromAp(String ap) {

        // Returns the second dot-separated segment only when the name starts with the TAG text and
        // has at least three segments, e.g. "HeyThingsUtil.p1.x" gives "p1". Every other input,
        // including null, gives "".
        if (!TextUtils.isEmpty(ap)) {

            if (ap.startsWith(TAG)) {
                String[] subs = ap.split("\\.");

                if (subs.length >= 3) {
                    return subs[1];
                }
            }
        }
        return "";
    }


    public static boolean checkTopIsSmartHomeHalfScreen() {
        String topClass = null;
        String topPackage = null;


        ComponentName cn = AppInfoUtil.getTopActivityComponentName();
        if (cn != null) {
            topClass = cn.getClassName();
            topPackage = cn.getPackageName();

        }
        LogUtil.d(TAG, "checkTopIsSmartHomeHalfScreen topClass=" + topClass + ",topPackage=" + topPackage);

        // True only when the top package is one of the two smart-home packages and the top class
        // is HALF_FIND_CLASS. A null component gives false.
        if (("com.heytap.smarthome".equals(topPackage) || "com.oppo.ohome".equals(topPackage)) && PopConditionUtil.HALF_FIND_CLASS.equals(topClass)) {
            LogUtil.d(TAG, "checkTopIsSmartHomeHalfScreen is top half_find_class true");
            //允许弹屏
            return true;
        } else {
            LogUtil.d(TAG, "checkTopIsSmartHomeHalfScreen is top half_find_class false");
            //前台是不允许弹屏页面，不允许弹屏
            return false;
        }
    }


    public static boolean checkScanContinue(Context context) {
        //抓取前台页面，判断是否继续扫描
        String topClass = null;
        String topPackage = null;

        ComponentName cn = AppInfoUtil.getTopActivityComponentName();
        if (cn != null) {
            topClass = cn.getClassName();
            topPackage = cn.getPackageName();

        }
        LogUtil.d(TAG, "checkContinue topClass=" + topClass + ",topPackage=" + topPackage);
        // The first branch covers any app outside the two smart-home packages, an empty class
        // name, and either half-find page. A smart-home page other than these goes to else and
        // stops the scan.
        if (!("com.heytap.smarthome".equals(topPackage) || "com.oppo.ohome".equals(topPackage)) || TextUtils.isEmpty(topClass) || PopConditionUtil.HALF_FIND_CLASS.equals(topClass)
                || PopConditionUtil.HALF_FIND_CLASS_WEBVIEW.equals(topClass)) {

            // The device-picker and melody classes stop the scan before the mode check runs. After
            // that, PopConditionUtil.checkCondition must pass for scanning to continue.
            if (PopConditionUtil.ACTIVITY_DEVICE_PICKER.equals(topClass)
                    || PopConditionUtil.MELODY_ACTIVITY.equals(topClass)) {
                //穿戴或手表页面在前台时停止扫描
                LogUtil.d(TAG, "穿戴或者手表，就停止扫描");
                return false;
            }
            //任意模式判断条件
            if (!PopConditionUtil.checkCondition(context)) {
                LogUtil.d(TAG, "模式不对，停止扫描");
                return false;
            }
            return true;
        } else {
            LogUtil.d(TAG, "checkContinue false smarthome foreGround not scan");
            return false;
        }
    }

}
