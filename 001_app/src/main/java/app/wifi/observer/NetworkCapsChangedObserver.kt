/*
 * Event handler that logs a warning under the WifiConnectivityObserver tag, then runs the
 * WifiConnectivityController's onNetworkCapabilitiesChanged callback. The scope and the event
 * payload are not used.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class NetworkCapsChangedObserver(
    private val controller: WifiConnectivityController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(
        scope: CoroutineScope,
        event: SysEvent
    ) {
        DiscLog.logWarningWithTag(
            "WifiConnectivityObserver",
            "Receive NetworkCapabilitiesChanged."
        )
        controller.onNetworkCapabilitiesChanged()
    }
}
