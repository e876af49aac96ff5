/*
 * On a switch to cellular, logs an error and launches closeCloudConnection in the controller's own
 * scope, not the scope passed in; the event is ignored.
 */
package lan2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sysevent.SysEvent

class CellularSwitchLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        controller.logger.error("quavafen: switch to cellular, close cloud connect ", null)
        controller.logger.info("closeCloudConnection")
        controller.scope.launch { closeCloudConnection(controller) }
    }
}
