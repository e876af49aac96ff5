/*
 * Adapts the bus's two-argument listener shape to the holder's one-argument callback; the
 * coroutine scope argument is ignored.
 */
package app.wifip2p

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

/**
 * 把收到的事件转交给 [P2pSessionHolder.callback]
 */
class SessionEventHandlerC(val owner: P2pSessionHolder) : (g0_2, SysEvent) -> Unit {

    override fun invoke(source: g0_2, event: SysEvent) {
        owner.callback.invoke(event)
    }
}
