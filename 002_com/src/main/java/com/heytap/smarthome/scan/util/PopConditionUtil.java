/*
 * Decides whether a popup may be shown by running device-state checks in a fixed order inside
 * checkCondition. It returns false at the first check that reports a blocking state, so later
 * checks and their logs are skipped. Each helper reads one source: a system service, a Global,
 * Secure or System setting, or a vendor API. Checks that use vendor or hidden APIs go through
 * reflection and catch blocks, and when those fail they report the state as not blocking. All
 * logging goes through OAFScanLogUtil, so it stays silent unless that class's debug flag is set.
 */
package com.heytap.smarthome.scan.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.oplus.miragewindow.OplusCastScreenState;
import com.oplus.miragewindow.OplusMirageWindowManager;
import com.oplus.oshare.OplusOshareServiceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PopConditionUtil {
    private static final String TAG = "PopConditionUtil";
    public static String ACTIVITY_DEVICE_PICKER = "com.oplus.wirelesssettings.bluetooth.DevicePickerActivity";
    /**
     * Limit for the shorter side, in dp, turned into pixels by dip2px; at density 2.75 it becomes
     * (int)(420 * 2.75 + 0.5) = 1155 px.
     */
    private static final int UN_FULL_MIN_SIDE_THRESHOLD = 420;
    public static String HALF_FIND_CLASS_WEBVIEW = "com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen";
    public static String HALF_FIND_CLASS = "com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity";
    public static String MELODY_ACTIVITY = "com.oplus.melody.component.discovery.DiscoveryDialogActivity";

    /**
     * check can show popup window
     */
    public static boolean checkCondition(Context ctx) {
        // A null context is rejected before any system service lookup.
        if (ctx == null) {
            OAFScanLogUtil.d(TAG, "context = null");
            return false;
        }
        boolean isZenMode = false;
        // Any Throwable from the zen lookup, including a missing wrapper class, is logged and read
        // as not in zen mode, so the remaining checks still run.
        try {
            isZenMode = isZenMode(ctx);
        } catch (Throwable e) {
            OAFScanLogUtil.w(TAG, "isZenMode Throwable=" + e.getMessage());
        }
        if (isZenMode) {
            OAFScanLogUtil.d(TAG, "false, zenMode true");
            return false;
        }
        // From here on each check returns early, so only the first blocking condition is logged.
        if (!isScreenOn(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isScreenOn false");
            return false;
        }
        if (isScreenLock(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isScreenLock");
            return false;
        }
        if (isUnFullWideHorizontal(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isUnFullWideHorizontal");
            return false;
        }
        if (isPowerSaveMode(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isPowerSaveMode");
            return false;
        }
        if (isSuperPowerSaveMode(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isSuperPowerSaveMode");
            return false;
        }
        if (isChildrenSpaceMode(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isChildrenSpaceMode");
            return false;
        }

        if (isInTheCall(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isInTheCall");
            return false;
        }
        if (isCastServiceRunning(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isCastServiceRunning");
            return false;
        }

        if (isPhoneClone(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isPhoneClone");
            return false;
        }
        //solleto old
        if (isSolletoOnOld(ctx)) {
            OAFScanLogUtil.d(TAG, "false, solleto old isSolletoOnOld");
            return false;
        }
        //New solleto
        if (isSolletoOn(ctx)) {
            OAFScanLogUtil.d(TAG, "false, solleto isSolletoOn");
            return false;
        }
        if (isGameMode(ctx)) {
            OAFScanLogUtil.d(TAG, "false, isGameMode");
            return false;
        }
        // Reached only when every check above reported a non-blocking state.
        return true;
    }


    private static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake and ready for input, so false here
        // blocks the popup.
        boolean result = powerManager.isInteractive();
        return result;
    }

    private static boolean isScreenLock(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which blocks the popup even when the screen is
        // on.
        return manager.inKeyguardRestrictedInputMode();
    }

    private static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    private static boolean isSuperPowerSaveMode(Context context) {
        // An unset value defaults to 0, so only an explicit 1 counts; isChildrenSpaceMode reads
        // its Global key the same way.
        int state = Settings.Global.getInt(context.getContentResolver(), "super_powersave_mode_state", 0);
        return state == 1;
    }

    private static boolean isChildrenSpaceMode(Context context) {
        int state = Settings.Global.getInt(context.getContentResolver(), "children_mode_on", 0);
        return state == 1;
    }

    private static boolean isZenMode(Context context) {
        boolean isZenMode = false;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int curInterruptMode = 0;
        // From Android R on, the vendor wrapper supplies the zen mode. On older releases the
        // hidden getZenMode is called by reflection, and any reflection failure is logged and
        // leaves the mode at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            com.oplus.wrapper.app.NotificationManager plisenNotificationManagerWrapper = new com.oplus.wrapper.app.NotificationManager(notificationManager);
            curInterruptMode = plisenNotificationManagerWrapper.getZenMode();
        } else {
            try {
                Class<?> mNotificationManager = Class.forName("android.app.NotificationManager");
                Method getZenMode = mNotificationManager.getDeclaredMethod("getZenMode");
                curInterruptMode = (int) getZenMode.invoke(notificationManager);
            } catch (ClassNotFoundException e) {
                OAFScanLogUtil.e(TAG, "isZenMode-e=" + e.getMessage());
            } catch (NoSuchMethodException e) {
                OAFScanLogUtil.e(TAG, "isZenMode-e=" + e.getMessage());
            } catch (IllegalAccessException e) {
                OAFScanLogUtil.e(TAG, "isZenMode-e=" + e.getMessage());
            } catch (InvocationTargetException e) {
                OAFScanLogUtil.e(TAG, "isZenMode-e=" + e.getMessage());
            }
        }
        // Only a mode value of exactly 1 counts; a 0 from a failed lookup and every other value
        // give false.
        isZenMode = (curInterruptMode == 1);
        return isZenMode;
    }

    /**
     * isInTheCall, false without the phone state permission
     */
    private static boolean isInTheCall(Context context) {
        // On M and later the permission is checked at runtime before getCallState is called; below
        // M no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any state other than idle, that is ringing or off-hook, counts as a call.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            return true;// in the call
        }
        return false;
    }

    private static boolean isGameMode(Context context) {
        // Only the exact string "1" counts; an unset setting returns null and gives false.
        String value = Settings.Global.getString(context.getContentResolver(), GAME_MODE_VALUE);
        if ("1".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Global setting key read by isGameMode; as a static field it is set when the class is
     * initialized, before any call can use it.
     */
    private static String GAME_MODE_VALUE = "debug_gamemode_value";

    private static boolean isCastServiceRunning(Context context) {
        try {
            // First source is the vendor cast-screen list, where any non-null entry with castState
            // 2 returns true at once. A Throwable here, such as a missing class, is logged and the
            // display-manager path is tried next.
            OplusMirageWindowManager manager = OplusMirageWindowManager.getInstance();
            List<OplusCastScreenState> list = manager.getCastScreenStateList();
            if (list != null && list.size() > 0) {
                for (OplusCastScreenState state : list) {
                    if (state != null && state.castState == 2) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            OAFScanLogUtil.e("PopConditionUtil", "isCastServiceRunning OplusMirageWindowManager exception =" + e.getMessage());
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            try {
                // use reflect for compatle
                Method getWifiDisplayStatusMethod = null;
                Class<?> wifiDisplayStatusClass = null;

                Method getActiveDisplayStateMethod = null;
                int state = 0;
                // Second source, reached when the list gave no match or failed: the hidden
                // getWifiDisplayStatus and getActiveDisplayState are called by reflection.
                getWifiDisplayStatusMethod = Class.forName("android.hardware.display.DisplayManager")
                        .getDeclaredMethod("getWifiDisplayStatus");

                Object mWifiDisplayStatus = getWifiDisplayStatusMethod.invoke(displayManager);

                // --------------------invoke getActiveDisplayState()-----
                wifiDisplayStatusClass = Class.forName("android.hardware.display.WifiDisplayStatus");

                // android.hardware.display.WifiDisplayStatus.getActiveDisplayState();
                getActiveDisplayStateMethod = wifiDisplayStatusClass.getDeclaredMethod("getActiveDisplayState");

                // WifiDisplayStatus.DISPLAY_STATE_CONNECTED
                state = (int) getActiveDisplayStateMethod.invoke(mWifiDisplayStatus);
                OAFScanLogUtil.d("PopConditionUtil", "isCastServiceRunning state =" + state);
                // Once reflection succeeds, this comparison is the answer; the final false is
                // reached only if reflection throws or no DisplayManager is available.
                return state == 2;
            } catch (Exception e) {
                OAFScanLogUtil.e("PopConditionUtil", "isCastServiceRunning DisplayManager exception =" + e.getMessage());
            }
        }
        return false;
    }

    private static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static int getScreenHeight(Context paramContext) {

        // getMetrics fills in the default display size in pixels following the current rotation,
        // so the width exceeds the height in landscape.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    private static int getScreenWidth(Context paramContext) {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * dip2px
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * is not full wide horizontal
     *
     * @return true: not full wide
     */
    private static boolean isUnFullWideHorizontal(Context context) {
        int screenHeight = getScreenHeight(context);
        int screenWidth = getScreenWidth(context);
        OAFScanLogUtil.d("DensityUtil", "isUnFullWideHorizontal screenHeight:" + screenHeight + "  screenWidth:" + screenWidth);
        // Blocks only when the width exceeds the height and the height is under 420 dp. For
        // example, 2400 x 1080 px at density 2.75 gives 2400 > 1080 and 1080 < 1155, so true; when
        // the width does not exceed the height the result is false.
        return screenWidth > screenHeight && screenHeight < dip2px(context, UN_FULL_MIN_SIDE_THRESHOLD);
    }


    private static boolean isPhoneClone(Context context) {
        // Only the Secure values "1", "2" or "3" block; null, empty or any other value gives
        // false.
        String state = Settings.Secure.getString(context.getContentResolver(), "changeover_status");
        OAFScanLogUtil.d(TAG, "isPhoneClone state =" + state);
        if (!TextUtils.isEmpty(state) && ("1".equals(state) || "2".equals(state) || "3".equals(state))) {
            return true;
        }
        return false;

    }

    private static boolean isSolletoOn(Context context) {
        int result = 0;
        // Read from System settings, not Global, with a default of 0; only 1 counts.
        result = Settings.System.getInt(context.getContentResolver(), "solleto_state", 0);
        OAFScanLogUtil.d(TAG, "isSolletoOn result = " + result);
        if (result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Runs in checkCondition before isSolletoOn, which reads a setting instead; either one
     * returning true blocks the popup.
     */
    private static boolean isSolletoOnOld(Context context){
        boolean isSolleto = false;
        try {
            // Any Throwable from the vendor utility, including a missing class, is swallowed and
            // read as solleto off.
            isSolleto = OplusOshareServiceUtil.isSolletoOn(context);
        } catch (Throwable t) {
        }
        return isSolleto;
    }
}
