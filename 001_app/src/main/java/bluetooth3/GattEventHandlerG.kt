/*
 * Forwards each SysEvent to the owning GattManager's callback and ignores the coroutine scope it
 * is invoked with.
 */
package bluetooth3

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class GattEventHandlerG(private val owner: GattManager) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        owner.callback.invoke(p2)
    }
}
