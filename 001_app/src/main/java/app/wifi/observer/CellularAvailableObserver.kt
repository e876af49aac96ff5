/*
 * Event handler that logs a warning under the WifiConnectivityObserver tag, then runs the
 * controller's onCellularAvailable callback. The scope and event are ignored.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class CellularAvailableObserver(
    private val controller: WifiConnectivityController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("WifiConnectivityObserver", "Receive CellularAvailable.")
        controller.onCellularAvailable()
    }
}
