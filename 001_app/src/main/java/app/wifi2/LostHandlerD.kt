/*
 * Ignores the scope and the event, and invokes the onLost lambda of its ObserverCallbacksD owner,
 * which is an EmptyAction.
 */
package app.wifi2

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class LostHandlerD(
    val owner: ObserverCallbacksD
) : (g0_2, SysEvent) -> Unit {
    override fun invoke(
        p1: g0_2,
        p2: SysEvent
    ) = owner.onLost()
}
