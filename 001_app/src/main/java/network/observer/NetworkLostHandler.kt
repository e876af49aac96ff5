/*
 * Event callback that logs the network loss and then runs the owner's onLost action; the scope and
 * event arguments are not used.
 */
package network.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class NetworkLostHandler(private val owner: NetworkObserver) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        DiscLog.logErrorWithTag(NetworkObserver.TAG, "network onLost happens")
        owner.onLost.invoke()
    }
}
