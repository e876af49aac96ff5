/*
 * Event callback that runs the owner's onRetry action, ignoring its scope and event.
 */
package network.observer

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class NetworkRetryHandler(private val owner: NetworkObserverRetry) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        owner.onRetry.invoke()
    }
}
