/*
 * On its event, sets the controller's connectionState flag to false, ignoring the event's
 * contents.
 */
package lan2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class SetFlagFalseLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        controller.connectionState.set(false)
    }
}
