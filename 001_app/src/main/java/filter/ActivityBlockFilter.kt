/*
 * Blocks device results while one of five listed activities is in the foreground. createSession
 * reads the top activity's class name from the activity manager and maps it to
 * FilterResult.FILTER_ACTIVITY_BLOCK or FILTER_NONE. The device info argument is never read.
 */
package filter

import android.app.OplusActivityManager
import app.device5.DeviceInfo2
import app.viewdata.FilterResult
import hotspot.control.SessionFactory
import log2.UiLog

class ActivityBlockFilter : SessionFactory {
    override fun createSession(deviceInfo: DeviceInfo2): FilterResult {
        // Stays empty when the lookup throws, so a failed lookup falls through to FILTER_NONE
        // rather than blocking.
        var topActivity = ""
        try {
            topActivity = OplusActivityManager().topActivityComponentName.className
        } catch (e : Exception) {
            UiLog.logError("ActivityManagerUtil", e)
        }
        // Exact match on the fully qualified class name; any activity not named below, including a
        // subclass of a listed one, is not blocked.
        return when (topActivity) {
            MELODY_DISCOVERY_ACTIVITY,
            HEYTAP_WEBVIEW_POLICY_WEBVIEW_ACTIVITY_HALF_SCREEN,
            HEYTAP_HALF_SCREEN_DEVICE_FIND_ACTIVITY,
            LINKER_DEVICE_DISCOVERY_ACTIVITY,
            SYNERGY_DEVICE_CONNECT_PANEL_ACTIVITY -> {
                FilterResult.FILTER_ACTIVITY_BLOCK
            }
            else -> FilterResult.FILTER_NONE
        }
    }

    /**
     * Fully qualified activity class names compared against the top activity.
     */
    private companion object {
        private const val HEYTAP_WEBVIEW_POLICY_WEBVIEW_ACTIVITY_HALF_SCREEN =
            "com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen"
        private const val HEYTAP_HALF_SCREEN_DEVICE_FIND_ACTIVITY =
            "com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity"
        private const val LINKER_DEVICE_DISCOVERY_ACTIVITY =
            "com.oplus.linker.plugin.devicediscovery.ui.DeviceDiscoveryActivity"
        private const val MELODY_DISCOVERY_ACTIVITY =
            "com.oplus.melody.component.discovery.DiscoveryDialogActivity"
        private const val SYNERGY_DEVICE_CONNECT_PANEL_ACTIVITY =
            "com.oplus.linker.synergy.ui.activity.DeviceConnectPanelActivity"
    }
}
