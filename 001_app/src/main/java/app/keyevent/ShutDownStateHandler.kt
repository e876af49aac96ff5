/*
 * Maps an Int event onto the ShutDownObserver lifecycle: data 1 calls register(), and any other
 * value calls unregister().
 */
package app.keyevent

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class ShutDownStateHandler(private val owner: ShutDownObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(coroutineScope: CoroutineScope, sysEvent: SysEvent) {
        if (sysEvent.data as Int == 1) {
            owner.register()
        } else {
            owner.unregister()
        }
    }
}
