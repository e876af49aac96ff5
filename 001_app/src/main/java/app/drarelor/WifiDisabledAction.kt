package app.drarelor

import android.net.wifi.WifiManager

/**
 * No-argument action that reports WifiManager.WIFI_STATE_DISABLED to the listener whenever it
 * is invoked.
 */
internal class WifiDisabledAction(
    private val controller: BleServiceMonitor
) : () -> Unit {
    override fun invoke() {
        controller.listener.notifyState(WifiManager.WIFI_STATE_DISABLED)
    }
}
