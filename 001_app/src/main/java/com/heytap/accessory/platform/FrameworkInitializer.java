/*
 * Keeps the app's logging switch in step with the system setting "log_switch_type" and holds a
 * process-wide Oaf support flag. initLogger applies the setting once and registers an observer
 * that reapplies it through onSystemLogChanged whenever the setting's URI changes.
 */
package com.heytap.accessory.platform;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService;

import logger.LogSwitchHelper;

public class FrameworkInitializer {

    public static final int defaultFlag = 0;
    private static final String TAG = "FrameworkInitializer";
    private static final String LOGGING_STATUS_KEY = "log_switch_type";
    /**
     * Starts true and changes only through setSupportOaf.
     */
    private static boolean mSupportOaf = true;

    /**
     * Applies the system log switch now and watches it for later changes.
     */
    public static void initLogger(final Context context) {
        if (context == null) {
            return;
        }
        final Context application = context.getApplicationContext();
        // The observer keeps the application context rather than the caller's context, so it does
        // not hold on to a shorter-lived component.
        application.getContentResolver().registerContentObserver(Settings.System.getUriFor(LOGGING_STATUS_KEY), true, new ContentObserver(null) {
            @Override
            public void onChange(final boolean selfChange, @Nullable Uri uri) {
                Log.i(TAG, "onSystemLog changed. selfChange:" + selfChange + "; uri: " + uri);
                onSystemLogChanged(application);
            }
        });
        // The observer fires only on later changes, so the current value is applied here directly.
        onSystemLogChanged(context);
        LogSwitchHelper.setDebugEnabled(false);
        // The service debug flag can only switch logging on; it never turns off a value just read
        // from the system setting.
        if (FrameworkService.debugEnabled) {
            LogSwitchHelper.setLogEnabled(true);
        }
    }

    private static void onSystemLogChanged(@NonNull Context context) {
        // A missing setting reads as defaultFlag 0, which means off; any nonzero value turns
        // logging on.
        boolean isLogOn = Settings.System.getInt(context.getContentResolver(), LOGGING_STATUS_KEY, defaultFlag) != 0;
        final String appPackageName = context.getPackageName();
        Log.i(TAG, "app, Log, sIsLogOn = " + isLogOn + ", packageName = " + appPackageName);
        if (!TextUtils.isEmpty(appPackageName)) {
            // Only the last character of the package name is passed, so "com.example.app" gives
            // 'p'. An empty name is skipped because length() - 1 would be -1.
            LogSwitchHelper.setPackageSuffix(appPackageName.charAt(appPackageName.length() - 1));
        }
        // When the observer calls this, it sets logging straight from the setting, so a later
        // change can turn off logging that the debug flag in initLogger had forced on.
        LogSwitchHelper.setLogEnabled(isLogOn);
    }

    public static boolean isSupportOaf() {
        return mSupportOaf;
    }

    public static void setSupportOaf(boolean supportOaf) {
        mSupportOaf = supportOaf;
    }
}
