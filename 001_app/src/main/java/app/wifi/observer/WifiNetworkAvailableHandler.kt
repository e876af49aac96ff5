/*
 * Handles a system event by logging that a network is available and then calling the controller's
 * onWifiEnabled; neither argument is read.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * wifi network available
 *
 */
internal class WifiNetworkAvailableHandler(private val observer: WifiConnectivityController) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(coroutineScope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("WifiConnectivityObserver", "Receive NetworkAvailable.")
        observer.onWifiEnabled()
    }
}
