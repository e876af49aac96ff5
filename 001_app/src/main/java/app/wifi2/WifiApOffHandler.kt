/*
 * Handler for the Wi-Fi hotspot switching off that ignores scope and event, logs a warning under
 * the WifiConnectivityObserver tag, and runs the owner's onWifiApOff callback.
 */
package app.wifi2

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class WifiApOffHandler(
    val owner: WifiConnectivityObserver
) : (g0_2, SysEvent) -> Unit {
    /**
     * Обработчик события выключения раздачи Wi-Fi (AP).
     */
    override fun invoke(p1: g0_2, p2: SysEvent) {
        DiscLog.logWarningWithTag(
            tag = "WifiConnectivityObserver",
            msg = "Receive WifiApOff."
        )
        // Runs after logging, so the warning is written even if this callback throws.
        owner.onWifiApOff()
    }
}
