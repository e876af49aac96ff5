/*
 * On an admin background event, stops the LAN server with reason "admin_user_background", then
 * launches closeLanConnection in the controller's scope without waiting for it.
 */
package lan2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sysevent.SysEvent

class AdminBackgroundLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        controller.logger.info("closeServer")
        controller.stopLanServer("admin_user_background")
        controller.logger.info("closeLanConnection")
        controller.scope.launch { closeLanConnection(controller) }
    }
}
