/*
 * Sets up an Activity window's system bars for edge-to-edge layout: transparent status and
 * navigation bars, the theme background colour on the decor view, and status bar icon contrast
 * chosen from night mode or a resource flag. The setters work on the decor view's system UI
 * visibility flags. Calls that replace the whole flag set must come before calls that add or clear
 * single bits. A separate helper reads the secure navigation_mode setting to tell whether gesture
 * navigation is on.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oplus.peldato.appcore.R;

import theme.ThemeColorUtil;
import app.logging.ServiceLogger;
import night.DarkModeUtil;
import version.SystemVersion;

/**
 * 沉浸式状态栏操作类
 *
 */
public final class StatusBarUtils {

    /**
     * A null activity is ignored and nothing is changed.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        window.getDecorView().setBackgroundColor(ThemeColorUtil.getThemeColor(com.support.appcompat.R.attr.couiColorBackground, activity));
        window.setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the whole flag set, so the light status bar bit must be ORed in
        // afterwards; decorView and getDecorView() are the same view.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        Configuration configuration = activity.getResources().getConfiguration();
        // Outside night mode the light status bar flag is added. In night mode it stays cleared,
        // because the replacement above did not include it.
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        window.setNavigationBarContrastEnforced(false);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static boolean isGestureNavigationMode(Context context) {
        boolean isGesture = false;
        if (context != null) {
            // A missing setting reads as 0, and only the value 2 counts as gesture navigation; a
            // null context gives false.
            isGesture = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
        }
        return isGesture;
    }

    public static void setStatusBarVisibility(Activity activity) {
        ServiceLogger.logInfo("StatusBarUtils",  "setStatusBarVisibility");
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Replaces all flags with LAYOUT_FULLSCREEN alone, so any earlier light status or hide
        // navigation bits are dropped before the flags are read back below.
        int newVis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(newVis);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setBackgroundColor(ThemeColorUtil.getThemeColor(com.support.appcompat.R.attr.couiColorBackground, activity));
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int androidOsVersion = SystemVersion.getOsLevel();
        boolean isWhiteStatusBar = activity.getResources().getBoolean(R.bool.is_status_white);
        // Further flags apply only when the OS level is 0 or at least 6; for example, level 5
        // leaves only the fullscreen flag. In dark mode both light bar bits are cleared. Otherwise
        // the resource chooses between a light status bar and LAYOUT_STABLE.
        if (androidOsVersion >= 6 || androidOsVersion == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            boolean isDarkMode = DarkModeUtil.isDarkMode(activity);
            if (isDarkMode) {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                if (!isWhiteStatusBar) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /** Whether the activity shows in night mode: its configuration's night bits say yes. */
    public static boolean isNightMode(Activity activity) {
        // Only the night bits of uiMode are compared, so other uiMode bits do not affect the
        // result.
        int uiMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Night mode: light status bar icons on the dark page (the light-status-bar flag is cleared). */
    public static void applyNightStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Day mode: dark status bar icons on the light page (the light-status-bar flag is set). */
    public static void applyDayStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
