/*
 * Reads and writes a few SDK settings in the app's private "<package>_main_prefs" preference file:
 * the log level and its change time, per-language resource versions, and test-environment flags.
 * inspect fetches the SharedPreferences handle lazily and keeps it in a static field, so the first
 * context passed decides the file all later calls use. The language-resource methods get their
 * context from AppUtil and swallow every failure, returning -1 on read. The other methods need a
 * non-null context from the caller.
 */
package com.heytap.smarthome.iot.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BasePrefUtil {
    public static final int P_LANGUAGE_RESOURCE_DEFAULT = -1;
    private static final String P_LOG_LEVEL = "p_basic_log_level";
    private static final String P_LOG_LEVEL_LAST_CHANGE_TIME = "p_basic_log_last_change_time";
    private static final String P_LANGUAGE_RESOURCE_HEADER = "p_language_resource_region.";
    private static final String SDK_TEST_ENV = "p_basic_sdk_test_env";
    private static final String SDK_TEST_SSOID = "p_basic_sdk_test_ssoid";
    private static SharedPreferences mPref;

    /**
     * Must run before any access to mPref; later calls keep the first handle and ignore the
     * context passed.
     */
    private static void inspect(@NonNull Context context) {
        if (mPref == null) {
            mPref = getMainSharedPreferences(context);
        }
    }

    public static void setLanguageResourceVersion(@Nullable String language, String region, int version) {
        try {
            inspect(AppUtil.getAppContext());
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(getFinalLanguageResourcePreKey(language, region), version);
            // apply updates memory at once and writes to disk asynchronously, so reads see the new
            // value right away.
            editor.apply();
        } catch (Throwable ignored) {

        }
    }

    public static String getFinalLanguageResourcePreKey(@Nullable String language, @Nullable String region) {
        // Null parts become the text "null", e.g. ("en", null) gives
        // "p_language_resource_region.en-null".
        return P_LANGUAGE_RESOURCE_HEADER + language + "-" + region;
    }

    public static int getLanguageResourceVersion(@Nullable String language, @Nullable String region) {
        try {
            inspect(AppUtil.getAppContext());
            // -1 equals P_LANGUAGE_RESOURCE_DEFAULT and is also returned when no app context is
            // set.
            return mPref.getInt(getFinalLanguageResourcePreKey(language, region), -1);
        } catch (Throwable ignored) {

        }
        return -1;
    }

    public static int getLogLevel(@NonNull Context context) {
        inspect(context);
        // The literal key equals P_LOG_LEVEL; 4 is returned when no level has been stored.
        return mPref.getInt("p_basic_log_level", 4);
    }

    public static void setLogLevel(@NonNull Context context, int level) {
        inspect(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("p_basic_log_level", level);
        editor.apply();
    }

    public static long getLogLevelLastChangeTime(@NonNull Context context) {
        inspect(context);
        return mPref.getLong(P_LOG_LEVEL_LAST_CHANGE_TIME, 0L);
    }

    public static void setLogLevelLastChangeTime(@NonNull Context context, Long time) {
        inspect(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(P_LOG_LEVEL_LAST_CHANGE_TIME, time);
        editor.apply();
    }

    public static boolean isAccountSdkTestEnv(@NonNull Context context) {
        inspect(context);
        return mPref.getBoolean("p_basic_sdk_test_env", false);
    }

    public static void setSdkTestEnv(@NonNull Context context, boolean testEnv) {
        inspect(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("p_basic_sdk_test_env", testEnv);
        editor.apply();
    }

    public static String getSdkTestSsoid(@NonNull Context context) {
        inspect(context);
        return mPref.getString("p_basic_sdk_test_ssoid", "");
    }

    public static void setSdkTestSsoid(@NonNull Context context, String ssoid) {
        inspect(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("p_basic_sdk_test_ssoid", ssoid);
        editor.apply();
    }

    public static SharedPreferences getMainSharedPreferences(@NonNull Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_main_prefs", Context.MODE_PRIVATE);
    }
}
