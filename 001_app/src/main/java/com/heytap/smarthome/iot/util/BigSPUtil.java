/*
 * Static key-value access to a separate "<package>_big_prefs" preference file, resolved through
 * AppUtil's app context on every call instead of being cached. Each read and write catches the
 * missing-context exception and logs it. Reads then return a fixed fallback (false, 0, 0L or null)
 * instead of the caller's default, and writes are dropped. Writes use apply, so the disk write
 * happens asynchronously. The key constants name entries such as the client ssoid, token, id and
 * brand list.
 */
package com.heytap.smarthome.iot.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BigSPUtil {

    public static final String TAG = "BigSPUtilTAG";

    public static final String CLIENT_SSOID = "client_ssoid";

    public static final String CLIENT_TOKEN = "client_token";

    public static final String CLIENT_ID = "client_id";

    public static final String BRAND_LIST = "brand_list";

    /**
     * getAppContext is called twice here; either call throws when no context is set.
     */
    private static SharedPreferences getMainSharedPreferences() throws AppUtil.CustomContextNullException {
        String package_name = AppUtil.getAppContext().getPackageName();
        return AppUtil.getAppContext().getSharedPreferences(package_name + "_big_prefs", Context.MODE_PRIVATE);
    }

    public static boolean queryBooleanValue(String key) {
        return queryBooleanValue(key, false);
    }


    public static boolean queryBooleanValue(String key, boolean defValue) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            return prefs.getBoolean(key, defValue);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "queryBooleanValue CustomContextNullException");
            // Returns false, not defValue, when there is no context, so queryBooleanValue(k, true)
            // gives false in that case.
            return false;
        }
    }

    public static int queryIntValue(String key) {
        return queryIntValue(key, 0);
    }


    public static int queryIntValue(String key, int defValue) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            return prefs.getInt(key, defValue);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "queryIntValue CustomContextNullException");
            // Returns 0 regardless of defValue when no context is set.
            return 0;
        }
    }

    public static long queryLongValue(String key) {
        return queryLongValue(key, 0);
    }


    public static long queryLongValue(String key, long defValue) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            return prefs.getLong(key, defValue);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "queryLongValue CustomContextNullException");
            return 0L;
        }
    }

    public static String queryValue(String key) {
        // Null default, so an absent key returns null.
        return queryValue(key, null);
    }


    public static String queryValue(String key, String defValue) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            return prefs.getString(key, defValue);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "queryValue CustomContextNullException");
            // Null even when the caller passed a non-null defValue.
            return null;
        }
    }

    public static void keepShared(String key, String value) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            // Passing a null value to putString removes the key.
            prefs.edit().putString(key, value).apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "keepShared CustomContextNullException");
        }
    }

    public static void deleteValue(String key) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            prefs.edit().remove(key).apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "deleteValue CustomContextNullException");
        }
    }

    public static void clearAllValue() {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            // Clears every key in this file, including the CLIENT_* entries.
            prefs.edit().clear().apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "clearAllValue CustomContextNullException");
        }

    }

    /**
     * A plain int argument resolves to the int overload below; this one is chosen for
     * Integer-typed values. A null value throws NullPointerException when unboxed for putInt.
     */
    public static void keepShared(String key, Integer value) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            prefs.edit().putInt(key, value).apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "keepShared CustomContextNullException");
        }
    }

    public static void keepShared(String key, long value) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            // Stored with putLong, so it must be read back with queryLongValue; queryIntValue on
            // the same key throws ClassCastException.
            prefs.edit().putLong(key, value).apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "keepShared CustomContextNullException");
        }
    }

    public static void keepShared(String key, int value) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            prefs.edit().putInt(key, value).apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "keepShared CustomContextNullException");
        }
    }

    public static void keepShared(String key, boolean b) {
        try {
            SharedPreferences prefs = getMainSharedPreferences();
            // Read this back with queryBooleanValue; reading the same key through another type's
            // getter throws ClassCastException.
            prefs.edit().putBoolean(key, b).apply();
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "keepShared CustomContextNullException");
        }
    }
}
