/*
 * Event handler that logs a warning under the WifiConnectivityObserver tag, then runs the
 * WifiConnectivityController's onApStarted callback. The scope and event are unused.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class WifiApOnObserver(
    private val controller: WifiConnectivityController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("WifiConnectivityObserver", "Receive WifiApOn.")
        controller.onApStarted()
    }
}
