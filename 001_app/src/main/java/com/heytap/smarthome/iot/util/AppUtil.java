/*
 * Process-wide static store of app and device facts: the app context and the APPID derived from
 * its package name, the API environment, a device id, a client/server clock offset, and cached
 * package versions and ROM properties. setAppContext must run before anything that calls
 * getAppContext, which throws CustomContextNullException while no context is set; several callers
 * here catch it and fall back to defaults. Version lookups cache their first successful result in
 * static fields, so later calls skip PackageManager and system property reads. The fields are
 * plain statics with no synchronization.
 */
package com.heytap.smarthome.iot.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.heytap.smarthome.api.autoscan.util.ReflectHelp;
import com.oplus.os.OplusBuild;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtil {
    public static final int API_ENV_DEBUG = 0;

    public static final int API_ENV_RELEASE = 1;
    private static final String BRAND_ONEPLUS = "oneplus";
    private static final int ONE_PLUS_ACCOUNT_APK_350 = 350;
    private static final String USERCENTER_APKNAME_VIP = "com.heytap.vip";
    public static String APPID = "";
    private static String TAG = "AppUtil";
    private static int API_ENV = API_ENV_RELEASE;

    /**
     * -1 marks the version code as not yet loaded; the empty string does the same for the version
     * name.
     */
    private static int mSdkVersionCode = -1;
    private static String mSdkVersionName = "";
    private static int mColorOSVersion = -1;

    /**
     * Returned by getDuid until setDuid stores another value.
     */
    private static String mDuid = "000000000000000";

    private static Context mContext;

    /**
     * Offset in the same unit as the timestamps given to getSysServiceTs; 0 until
     * setDeltaServiceTs is called.
     */
    private static long DELTA_TS_APP_SERVICE = 0;
    private static String COLOR_OS_ROM_NAME = "";
    private static int mSmartHomeVersion = -1;

    private static String COLOR_OS_VERSION = "";

    public static final String getAppVersionCode(Context context) {
        // Cached after the first successful lookup. If the lookup fails the field stays -1, the
        // call returns "-1", and the next call retries.
        if (-1 == mSdkVersionCode) {
            PackageManager packageManager = context.getPackageManager();
            // 获取packagemanager的实例
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                mSdkVersionCode = packInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (mSdkVersionCode) + "";
    }

    public static final String getAppVersionName(Context context) {
        // A null or empty versionName keeps this lookup running on every call.
        if (TextUtils.isEmpty(mSdkVersionName)) {
            PackageManager packageManager = context.getPackageManager();
            // 获取packagemanager的实例
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                mSdkVersionName = packInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSdkVersionName;
    }

    public static int getApiEnv() {
        return API_ENV;
    }

    public static void setApiEnv(int env) {
        IotLogUtil.d("IOTLOG", "env=" + env);
        API_ENV = env;
    }

    public static Context getAppContext() throws CustomContextNullException {
        if (mContext == null) {
            throw new CustomContextNullException("getAppContext mContext =" + "null");
        }
        return mContext;
    }

    public static void setAppContext(Context appContext) {
        mContext = appContext;
        if (appContext != null) {
            String packageName = appContext.getPackageName();
            // APPID keeps its previous value when the package name is empty. A null context clears
            // mContext but leaves APPID unchanged.
            if (StringUtils.isNotEmpty(packageName)) {
                APPID = packageName;
            }
        }

    }

    public static int getColorOSVersion() {
        // A positive value from setColorOSVersion overrides the platform query. Zero or a negative
        // value falls through to OplusBuild on every call.
        if (mColorOSVersion > 0) {
            return mColorOSVersion;
        }
        return OplusBuild.getOplusOSVERSION();
    }

    public static void setColorOSVersion(int colorOSVersion) {
        mColorOSVersion = colorOSVersion;
    }

    public static String getSdkVersion() {
        return "100011";
    }

    public static String getDuid() {
        return mDuid;
    }

    public static void setDuid(String duid) {
        mDuid = duid;
    }

    public static String getLanguage() {
        // Returns the lower-cased country code of the default locale, e.g. "cn", or "" when the
        // locale has no country.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static String getTimeZone() {
        // Short display name of the default zone with the daylight flag off, e.g. "GMT+08:00".
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static boolean isDebugEnv() {
        return AppUtil.getApiEnv() == API_ENV_DEBUG;
    }

    public static void setDeltaServiceTs(long ts) {
        DELTA_TS_APP_SERVICE = ts;
    }

    public static long getSysServiceTs(long localTs) {
        // Subtracts the stored offset: with a delta of 500 and a localTs of 10000 the result is
        // 9500, so the delta must be local minus server time.
        return localTs - DELTA_TS_APP_SERVICE;
    }

    public static boolean noSupportCamera() {
        // Looks the package up only until it yields a positive code. Until then the field stays at
        // or below 0 and the method returns true, since that is below 11750.
        if (mSmartHomeVersion <= 0) {
            try {
                mSmartHomeVersion = getOtherAppVersion("com.heytap.smarthome");
                IotLogUtil.d("getOtherAppVersion", "smartHomeVersion = " + mSmartHomeVersion);
            } catch (CustomContextNullException e1) {
                IotLogUtil.d("getOtherAppVersion", "CustomContextNullException");
            }
        }
        return mSmartHomeVersion < 11750;
    }

    private static int getOtherAppVersion(String pkgName) throws CustomContextNullException {
        int code = -1;
        // Any failure in this try, including the missing-context exception from getAppContext, is
        // caught here and yields -1.
        try {
            PackageManager packageManager = AppUtil.getAppContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(pkgName, 256);
            code = packInfo.versionCode;
        } catch (Exception e) {
            IotLogUtil.d("getOtherAppVersion", "not found");
        }
        return code;
    }

    /**
     * Uncached lookup of the same package version; returns -1 on any failure.
     */
    public static int getSmarthomeAppVersion() {
        int code = -1;
        try {
            PackageManager packageManager = AppUtil.getAppContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo("com.heytap.smarthome", 256);
            code = packInfo.versionCode;
        } catch (Exception e) {
            IotLogUtil.d("getSmarthomeAppVersion", "not found");
        }
        return code;
    }

    public static boolean isOnePlusBrand() throws CustomContextNullException {
        String brand = Build.BRAND;
        // True only when the brand equals oneplus ignoring case and USERCENTER_APKNAME_VIP is
        // installed. getAppContext is reached, and may throw, only after the brand matches.
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(BRAND_ONEPLUS) && isAppInstalled(getAppContext(), USERCENTER_APKNAME_VIP);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getBrand() {
        try {
            // A missing context is swallowed, and the result falls back to the lower-cased
            // Build.BRAND.
            if (isOnePlusBrand()) {
                return "oneplus";
            }
        } catch (CustomContextNullException e) {
        }
        return Build.BRAND.toLowerCase();
    }

    public static String getSystemProperties(String key, String defValue) {
        // Calls the hidden static SystemProperties.get(key, defValue) by reflection through
        // ReflectHelp and casts the result to String.
        return (String) ReflectHelp.invokeStatic(ReflectHelp.getClassFromName("android.os.SystemProperties"),
                "get",
                new Class[]{String.class, String.class},
                new Object[]{key, defValue});
    }

    public static String getMobileRomVersion() {
        // Reads oplusrom first and only reads opporom when that is empty or "0". A "0" result is
        // non-empty, so it is cached; only an empty value, e.g. after a reflection failure, causes
        // a retry on the next call.
        if (TextUtils.isEmpty(COLOR_OS_VERSION)) {
            {
                try {
                    Class<?> clz = Class.forName("android.os.SystemProperties");
                    Method method = clz.getMethod("get", String.class, String.class);
                    // The target argument is ignored for a static method, so passing the Class
                    // object works.
                    COLOR_OS_VERSION = (String) method.invoke(clz, "ro.build.version.oplusrom", "0");
                    IotLogUtil.d(TAG, "getMobileRomVersion oplusrom-COLOR_OS_VERSION=" + COLOR_OS_VERSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(COLOR_OS_VERSION) || COLOR_OS_VERSION.equals("0")) {
                    try {
                        Class<?> clz = Class.forName("android.os.SystemProperties");
                        Method method = clz.getMethod("get", String.class, String.class);
                        COLOR_OS_VERSION = (String) method.invoke(clz, "ro.build.version.opporom", "0");
                        IotLogUtil.d(TAG, "getMobileRomVersion opporom-COLOR_OS_VERSION=" + COLOR_OS_VERSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return COLOR_OS_VERSION;
    }

    /**
     * Checked exception for a missing app context. getMessage always returns the same fixed text,
     * whatever message was passed to the constructor.
     */
    public static class CustomContextNullException extends Exception {
        public CustomContextNullException(String message) {
            super(message);
        }

        @Nullable
        @Override
        public String getMessage() {
            return ("getAppContext mContext =" + "null");
        }
    }
}
