/*
 * Hands each SysEvent on to the owner GattManager's callback and leaves the coroutine scope
 * untouched.
 */
package bluetooth3

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class GattEventHandlerI(private val owner: GattManager) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        owner.callback.invoke(p2)
    }
}
