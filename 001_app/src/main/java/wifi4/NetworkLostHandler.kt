/*
 * Handles a SysEvent by logging a warning and running the observer's lost-network callback; the
 * scope and event values themselves are ignored.
 */
package wifi4

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class NetworkLostHandler(
    val connectivityObserver: ConnectivityObserver
) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        DiscLog.logWarningWithTag(tag = "WifiConnectivityObserver", msg = "Receive NetworkLost.")
        connectivityObserver.onNetworkLost.invoke()
    }
}
