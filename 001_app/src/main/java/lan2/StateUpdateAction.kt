/*
 * An event-bus handler that sets its owner's connectionState to true, ignoring both the scope and
 * the event.
 */
package lan2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class StateUpdateAction(
    val owner: LanServer
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        owner.connectionState.set(true)
    }
}
