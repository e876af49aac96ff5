/*
 * Ignores the coroutine scope and the event, and invokes the only lambda held by its
 * ObserverSingleCallback owner.
 */
package app.wifi2

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class AvailableHandlerD(
    val owner: ObserverSingleCallback
) : (g0_2, SysEvent) -> Unit {
    override fun invoke(
        p1: g0_2,
        p2: SysEvent
    ) = owner.onAvailable()
}
