/*
 * Stores the scan module's settings and counters in one private SharedPreferences file named after
 * the package with a _smarthome_scan_prefs suffix, kept in device protected storage on API 24 and
 * later. Each getter and setter reopens that file through getMainSharedPreferences, which throws
 * AppContextNullException for a null context. Plain entries are timestamps and integers with fixed
 * defaults. The three daily counters are stored as the current yyyyMMdd day, two # signs and the
 * count, and read back as 0 once the day changes, so they reset daily without being cleared.
 */
package com.heytap.smarthome.scan.api.scan.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.HeythingsConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefUtil {
    /**
     * Returned by getProtocol when no protocol has been stored; both defaults are public and
     * non-final, and they are read at call time.
     */
    public static int DEFAULT_PROTOCOL = 3;
    /**
     * Key names for the entries below; the accessors repeat the same strings as literals, so a
     * changed constant must be matched there too.
     */
    public static final String P_DISCOVERY_OPEN_SCAN = "pref.discovery.openscan";
    public static final String P_DISCOVERY_APP_VERSION = "pref.discovery.appversion";
    public static final String P_DISCOVERY_PROTOCOL = "pref.discovery.protocol";
    public static final String P_DISCOVERY_LAST_CONFIG_TIME = "pref.discovery.last.config.time";
    public static final String P_DISCOVERY_LAST_NOTIFY = "pref.discovery.last.notify";
    public static final String P_DISCOVERY_REACH_LAST_NOTIFY = "pref.discovery.reach.last.notify";
    public static final String P_DISCOVERY_SCAN_LIMIT_TIMES = "pref.discovery.scan.limit.time";
    public static final String P_DISCOVERY_DIALOG_LIMIT_TIMES = "pref.discovery.dialog.limit.times";
    public static final String P_DISCOVERY_NOTIFY_CHECK_LIMIT_TIMES = "pref.discovery.notify.check.limit.times";
    public static final String P_DISCOVERY_LAST_SCAN_STOP_TIME = "pref.discovery.last.scan.sop.time";
    public static int DEFAULT_APP_VERSION = 1060;

    /**
     * Switches to the application context when one exists, so every caller resolves the same
     * package name and storage area; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getMainSharedPreferences(Context context) throws AppContextNullException {
        if (context == null) {
            throw new AppContextNullException();
        } else {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }

            String name = context.getPackageName() + "_smarthome_scan_prefs";
            Context targetContext = context;
            // Use device protected storage so the prefs are readable before unlock
            if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
                // The isDeviceProtectedStorage check skips creating another device protected
                // context when the given one already is.
                targetContext = context.createDeviceProtectedStorageContext();
            }

            return targetContext.getSharedPreferences(name, 0);
        }
    }

    public static int getAppVersion(Context context) throws AppContextNullException {
        return getMainSharedPreferences(context).getInt("pref.discovery.appversion", DEFAULT_APP_VERSION);
    }

    public static int getProtocol(Context context) throws AppContextNullException {
        return getMainSharedPreferences(context).getInt("pref.discovery.protocol", DEFAULT_PROTOCOL);
    }

    /**
     * Timestamps are stored as given, with no unit or range check, and the matching getters return
     * 0 when nothing was stored.
     */
    public static void setLastConfigTime(Context context, long time) throws AppContextNullException {
        SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
        editor.putLong("pref.discovery.last.config.time", time);
        editor.apply();
    }

    public static long getLastConfigTime(Context context) throws AppContextNullException {
        return getMainSharedPreferences(context).getLong("pref.discovery.last.config.time", 0L);
    }

    public static void setLastScanStopTime(Context context, long time) throws AppContextNullException {
        SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
        editor.putLong("pref.discovery.last.scan.sop.time", time);
        editor.apply();
    }

    public static long getLastScanStopTime(Context context) throws AppContextNullException {
        return getMainSharedPreferences(context).getLong("pref.discovery.last.scan.sop.time", 0L);
    }

    public static void setScanLimitTimes(Context context, int time) throws AppContextNullException {
        // A count above the limit is dropped without writing, so the saved entry keeps its
        // previous day and count.
        if (time > HeythingsConstants.SCAN_LIMIT) {
        } else {
            // Stored as "yyyyMMdd##count" so the count resets each day
            String timeInfo = getCurrentDay() + "##" + time;
            SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
            editor.putString("pref.discovery.scan.limit.time", timeInfo);
            editor.apply();
        }
    }

    /**
     * Returns the stored count only when its day prefix equals today's. For example, today's date
     * followed by ##3 returns 3, while yesterday's prefix, a missing separator or a non-numeric
     * count each return 0.
     */
    public static int getScanLimitTimes(Context context) throws AppContextNullException {
        String timeInfo = getMainSharedPreferences(context).getString("pref.discovery.scan.limit.time", "");
        if (TextUtils.isEmpty(timeInfo)) {
            return 0;
        } else {
            // Splitting on ## gives the day and the count; fewer than two parts falls through to
            // 0.
            String[] infos = timeInfo.split("\\#\\#");
            if (infos != null && infos.length >= 2) {
                String currentDay = getCurrentDay();
                if (infos[0].equals(currentDay)) {
                    try {
                        return Integer.parseInt(infos[1]);
                    } catch (Throwable e) {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Uses the same day-stamped format and limit check as the scan counter, but is bounded by the
     * dialog limit.
     */
    public static void setDialogLimitTimes(Context context, int time) throws AppContextNullException {
        if (time > HeythingsConstants.DIALOG_LIMIT) {
        } else {
            String timeInfo = getCurrentDay() + "##" + time;
            SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
            editor.putString("pref.discovery.dialog.limit.times", timeInfo);
            editor.apply();
        }
    }

    /**
     * Parses the dialog counter exactly like getScanLimitTimes, returning 0 for an empty, stale or
     * unparseable value.
     */
    public static int getDialogLimitTimes(Context context) throws AppContextNullException {
        String timeInfo = getMainSharedPreferences(context).getString("pref.discovery.dialog.limit.times", "");
        if (TextUtils.isEmpty(timeInfo)) {
            return 0;
        } else {
            String[] infos = timeInfo.split("\\#\\#");
            if (infos != null && infos.length >= 2) {
                String currentDay = getCurrentDay();
                if (infos[0].equals(currentDay)) {
                    try {
                        return Integer.parseInt(infos[1]);
                    } catch (Throwable e) {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }

    public static void setDiscoveryLastNotify(Context context, long time) throws AppContextNullException {
        SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
        editor.putLong("pref.discovery.last.notify", time);
        editor.apply();
    }

    public static long getDiscoveryLastNotify(Context context) throws AppContextNullException {
        return getMainSharedPreferences(context).getLong("pref.discovery.last.notify", 0L);
    }

    /**
     * Unlike the other notify entry, this one is kept as a string, and its getter defaults to the
     * string 0 rather than a number.
     */
    public static void setDiscoveryReachLastNotify(Context context, String time) throws AppContextNullException {
        SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
        editor.putString("pref.discovery.reach.last.notify", time);
        editor.apply();
    }

    public static String getDiscoveryReachLastNotify(Context context) throws AppContextNullException {
        return getMainSharedPreferences(context).getString("pref.discovery.reach.last.notify", "0");
    }

    /**
     * Stores the notify check count with today's day stamp unless it exceeds the notify check
     * limit, in which case nothing is written.
     */
    public static void setNotifyCheckLimitTimes(Context context, int time) throws AppContextNullException {
        if (time > HeythingsConstants.NOTIFY_CHECK_LIMIT) {
        } else {
            String timeInfo = getCurrentDay() + "##" + time;
            SharedPreferences.Editor editor = getMainSharedPreferences(context).edit();
            editor.putString("pref.discovery.notify.check.limit.times", timeInfo);
            editor.apply();
        }
    }

    /**
     * Reads the notify check count back as 0 once the stored day differs from today.
     */
    public static int getNotifyCheckLimitTimes(Context context) throws AppContextNullException {
        String timeInfo = getMainSharedPreferences(context).getString("pref.discovery.notify.check.limit.times", "");
        if (TextUtils.isEmpty(timeInfo)) {
            return 0;
        } else {
            String[] infos = timeInfo.split("\\#\\#");
            if (infos != null && infos.length >= 2) {
                String currentDay = getCurrentDay();
                if (infos[0].equals(currentDay)) {
                    try {
                        return Integer.parseInt(infos[1]);
                    } catch (Throwable e) {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Formats the current time as yyyyMMdd in the device's default time zone. The daily counters
     * therefore reset at local midnight, and they can also reset when the zone changes.
     */
    private static String getCurrentDay() {
        Date dateTaken = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(dateTaken);
    }
}
