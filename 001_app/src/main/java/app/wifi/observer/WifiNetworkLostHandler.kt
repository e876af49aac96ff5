/*
 * Handles a system event by logging that the network was lost and then calling the controller's
 * onWifiDisabled; neither argument is read.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * network lost
 *
 */
internal class WifiNetworkLostHandler(private val observer: WifiConnectivityController) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(coroutineScope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("WifiConnectivityObserver", "Receive NetworkLost.")
        observer.onWifiDisabled()
    }
}
