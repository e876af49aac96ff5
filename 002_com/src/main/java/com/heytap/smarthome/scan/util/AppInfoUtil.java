/*
 * Queries the package manager about one hard-coded smart-home package and about the calling app's
 * own manifest metadata. The version code and name lookups fall back to 0 or null when that
 * package is not installed, and isHeyTapSupport and isAppSupport are derived from the version
 * code. isSmartHomeForeGround asks a platform-specific activity manager for the top activity and
 * matches its package against two fixed names. Methods that declare AppContextNullException throw
 * it for a null context.
 */
package com.heytap.smarthome.scan.util;

import android.app.OplusActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.smarthome.scan.api.scan.IoTWifiScanApi;

public class AppInfoUtil {

    private static String TAG = "AppInfoUtil";

    /**
     * 获取 Smarthome 版本号
     *
     * @param context
     * @return
     */
    public static int getSmarthomeVersionCode(Context context) throws AppContextNullException {
        if (context == null) throw new AppContextNullException();
        // 0 stands for not installed: NameNotFoundException leaves it at 0, and the checks below
        // compare against it.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.heytap.smarthome", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            OAFScanLogUtil.e(TAG,"getSmarthomeVersionCode heytap app not exist error=" + e.getMessage());
        }
        OAFScanLogUtil.d(TAG,"getSmarthomeVersionCode code= " + versionCode);
        return versionCode;
    }

    /**
     * 检查当前手机是否安装heytap
     *
     * @param context
     * @return
     */
    public static boolean isHeyTapSupport(Context context) throws AppContextNullException {

        if (context == null) throw new AppContextNullException();
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.heytap.smarthome", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            OAFScanLogUtil.w(IoTWifiScanApi.TAG,"heytap app not exist");
        }
        // A missing package and a version code of 0 both yield false.
        return versionCode > 0 ;
    }

    /**
     * 获取Smarthome应用版本名称
     *
     * @param context
     * @return
     */
    public static String getSmarthomeVersionName(Context context) {
        // context must not be null here, since no guard comes before getPackageManager.
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.heytap.smarthome", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
        }
        return versionName;
    }

    /**
     * 获取协议版本号
     *
     * @param context
     * @return
     */
    public static String getProtocolVersion(Context context) throws AppContextNullException {
        // Reads the PROTOCOL_VERSION meta-data entry from the calling app's own manifest, not from
        // the smart-home package; the result is null if that entry is absent.
        return getAppMetaData(context, "PROTOCOL_VERSION");
    }

    /**
     * 获取应用自定义数据
     *
     * @param ctx
     * @param key
     * @return
     */
    public static String getAppMetaData(Context ctx, String key) throws AppContextNullException {
        // An empty key is reported with the same null-context exception.
        if (ctx == null || TextUtils.isEmpty(key)) {
            throw new AppContextNullException();
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA, metaData stays null. Bundle.getString returns null when
                // the key is missing or holds a non-string value.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
        }
        return resultData;
    }

    /**
     * 判断Smarthome是否停留在前台
     *
     * @param context
     * @return
     */
    public static boolean isSmartHomeForeGround(Context context) {

        String currentPackageName = "";
        String className = "";
        // context is not used; the answer comes only from the top activity.
        ComponentName componentName = getTopActivityComponentName();
        if (componentName == null) {
            OAFScanLogUtil.d(TAG, "isSmartHomeForeGround-false null");
            return false;
        }
        currentPackageName = componentName.getPackageName();
        className = componentName.getClassName();
        OAFScanLogUtil.d(TAG, "isSmartHomeForeGround-currentPackageName=" + currentPackageName + ",className=" + className);
        // True only when both names are non-empty and the package is one of the two fixed names.
        return !TextUtils.isEmpty(currentPackageName) &&
                !TextUtils.isEmpty(className) && (currentPackageName.equals("com.heytap.smarthome") || currentPackageName.equals("com.oppo.ohome"));
    }

    public static ComponentName getTopActivityComponentName() {
        ComponentName componentName = null;
        try {
            // Throwable is caught so that errors, such as a class missing at run time, end in null
            // just like exceptions do.
            componentName = new OplusActivityManager().getTopActivityComponentName();
        } catch (Throwable e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
        }
        return componentName;
    }

    /**
     * 检查heytap是否支持IOT插件能力
     *
     * @param context
     * @return
     * @throws AppContextNullException
     */
    public static boolean isAppSupport(Context context) throws AppContextNullException {
        // A missing package gives version code 0, so this returns false; the lowest accepted
        // version code is 11800.
        return getSmarthomeVersionCode(context) >= 11800;
    }

}
