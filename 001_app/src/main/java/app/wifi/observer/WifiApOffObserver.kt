/*
 * Event handler that logs a warning under the WifiConnectivityObserver tag, then runs the
 * WifiConnectivityController's onApStopped callback. The scope and event are unused.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class WifiApOffObserver(
    private val controller: WifiConnectivityController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("WifiConnectivityObserver", "Receive WifiApOff.")
        controller.onApStopped()
    }
}
