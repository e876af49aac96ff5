/*
 * Handler for the NetworkAvailable event that ignores scope and event, logs a warning under the
 * WifiConnectivityObserver tag, and runs the owner's onNetworkAvailable callback.
 */
package app.wifi2

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class AvailableHandlerG(
    val owner: WifiConnectivityObserver
) : (g0_2, SysEvent) -> Unit {
    /**
     * Обработчик события NetworkAvailable.
     */
    override fun invoke(
        p1: g0_2,
        p2: SysEvent
    ) {
        DiscLog.logWarningWithTag(
            tag = "WifiConnectivityObserver",
            msg = "Receive NetworkAvailable."
        )
        // Runs after logging, so the warning is written even if this callback throws.
        owner.onNetworkAvailable()
    }
}
