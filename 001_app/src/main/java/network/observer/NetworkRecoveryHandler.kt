/*
 * Event callback that runs the owner's onRecovery action, ignoring the scope and event it
 * receives.
 */
package network.observer

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class NetworkRecoveryHandler(private val owner: NetworkObserverRecovery) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        owner.onRecovery.invoke()
    }
}
