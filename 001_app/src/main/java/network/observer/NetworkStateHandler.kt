/*
 * Event callback that runs the owner's onState action, ignoring its scope and event.
 */
package network.observer

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class NetworkStateHandler(private val owner: NetworkObserverState) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        owner.onState()
    }
}
