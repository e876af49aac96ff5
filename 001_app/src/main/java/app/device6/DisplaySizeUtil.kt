/*
 * Adjusts how the app lays out on screen. applyDisplayDensity forces the resources of a context,
 * and of its application context, to the device's base density with a font scale of 1.
 * applyStatusBarStyle sets a transparent, edge-to-edge status bar whose icon colour follows night
 * mode and a resource flag. Both methods change the DisplayMetrics, Configuration and window
 * objects the framework hands back, in place, rather than building new ones.
 */
package app.device6

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.pantaconnect.appcore.R
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.os.SystemProperties
import com.oplus.wrapper.view.IWindowManager
import log2.UiLog
import theme.DarkModeHelper
import version.SystemVersion

object DisplaySizeUtil {

    private const val TAG = "DisplaySizeUtil"

    @JvmStatic
    fun applyDisplayDensity(context: Context) {
        val displayMetrics = context.resources.displayMetrics
        val configuration = context.resources.configuration

        val hasFeature = OplusFeatureConfigManager.getInstance()
            .hasFeature("oplus.software.display.resolution_switch_support")
        UiLog.logDebugTagged(
            TAG,
            "has Oplus Feature - oplus.software.display.resolution_switch_support : $hasFeature"
        )
        // When the resolution-switch feature exists and the system property is a plain number, the
        // density comes from that property; for example, "480" gives 480. An empty or non-numeric
        // value, or a missing feature, gives 0. Zero then falls back to the window manager's
        // initial density for display 0.
        val originalDensityDpi = if (hasFeature) {
            UiLog.logDebugTagged(TAG, "support display resolution")
            val densityProperty = SystemProperties.get("persist.sys.display.density")
            UiLog.logDebugTagged(TAG, "getDefaultDisplayDensity, density properties = $densityProperty")
            if (!TextUtils.isEmpty(densityProperty) && TextUtils.isDigitsOnly(densityProperty)) {
                densityProperty.toInt()
            } else {
                0
            }
        } else {
            0
        }.let {
            it.takeIf { density -> density != 0 }
                ?: IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE))
                    .getInitialDisplayDensity(0)
        }
        UiLog.logDebugTagged(TAG, "originalDensityDpi: $originalDensityDpi")

        // Density is dpi divided by the 160 baseline; for example, 480 / 160 = 3.0. scaledDensity
        // gets the same value, so text ignores the user's font size, consistent with fontScale 1
        // below.
        val targetDensity = originalDensityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        displayMetrics.density = targetDensity
        displayMetrics.densityDpi = originalDensityDpi
        displayMetrics.scaledDensity = targetDensity

        // The application context's metrics get the same three values, so resources loaded through
        // it agree with this context.
        val applicationContextDisplayMetrics = context.applicationContext.resources.displayMetrics
        applicationContextDisplayMetrics.density = targetDensity
        applicationContextDisplayMetrics.densityDpi = originalDensityDpi
        applicationContextDisplayMetrics.scaledDensity = targetDensity

        configuration.fontScale = 1f
        val point = Point()
        // Real size includes the system bars. If the window service or display is missing, the
        // point stays 0,0 and height starts at 0.
        var screenHeight = point.apply {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.defaultDisplay?.getRealSize(this)
        }.y
        // The platform status bar height is subtracted when that resource exists. For example,
        // 2400 px minus 100 px at density 3.0 gives screenHeightDp 766.
        val defaultHeight = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (defaultHeight > 0) {
            screenHeight -= context.resources.getDimensionPixelSize(defaultHeight)
        }
        configuration.screenHeightDp = (screenHeight / displayMetrics.density).toInt()
        UiLog.logDebugTagged(TAG, "targetDensity: ${displayMetrics.density},targetScaledDensity: ${displayMetrics.scaledDensity},targetDensityDpi: ${displayMetrics.densityDpi}")
        UiLog.logDebugTagged(TAG, "smallestScreenWidthDp: ${configuration.smallestScreenWidthDp}")
        UiLog.logDebugTagged(TAG, "screenHeightDp: ${configuration.screenHeightDp}")
        context.createConfigurationContext(context.resources.configuration)
    }

    fun applyStatusBarStyle(activity: Activity) {
        val window = activity.window
        val decorView = activity.window.decorView
        // The first write replaces all earlier flags with layout-fullscreen alone. The value is
        // then read back, so the bit operations below start from what the view actually holds.
        var visibility0 = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = visibility0
        window.statusBarColor = Color.TRANSPARENT
        visibility0 = decorView.systemUiVisibility
        val osLevel = SystemVersion.getOsLevel()
        val isStatusBarWhiteFromRes = activity.resources.getBoolean(R.bool.is_status_white)

        // The styling only runs when the OS level is 6 or above, or exactly 0.
        if (osLevel >= 6 || osLevel == 0) {
            //修改系统状态栏状态类型
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            val uiVisibilityCvt = when {
                // Night mode clears both light-bar flags, so the icons are drawn light. Otherwise,
                // a true is_status_white resource adds only LAYOUT_STABLE and leaves the icons
                // light. The default case adds LIGHT_STATUS_BAR, which gives dark status icons.
                DarkModeHelper.isNightMode(activity)
                -> visibility0 and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    .inv()

                isStatusBarWhiteFromRes
                -> visibility0 or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                else
                -> visibility0 or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            decorView.systemUiVisibility = uiVisibilityCvt
        }

    }
}
