/*
 * Adapts a (scope, event) function to the session holder's callback, ignoring the coroutine scope
 * and passing the event on unchanged.
 */
package app.wifip2p

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class ActionDispatcher(
    private val handler: P2pSessionHolder,
) : (g0_2, SysEvent) -> Unit {
    override fun invoke(coroutineScope: g0_2, sysEvent: SysEvent) {
        handler.callback.invoke(sysEvent)
    }
}
