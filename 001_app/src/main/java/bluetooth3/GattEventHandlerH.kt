/*
 * Passes every SysEvent straight to the owning GattManager's callback; the coroutine scope
 * argument goes unused.
 */
package bluetooth3

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class GattEventHandlerH(private val owner: GattManager) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        owner.callback.invoke(p2)
    }
}
