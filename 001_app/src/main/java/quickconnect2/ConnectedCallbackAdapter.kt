/*
 * Bus callback that drops its scope and event and runs the ConnectionObserver's onConnected.
 */
package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class ConnectedCallbackAdapter(private val owner: ConnectionObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        owner.onConnected()
    }
}
