/*
 * On an admin foreground event, starts the LAN server with reason "admin_user_foreground"; the
 * scope and event passed in are unused.
 */
package lan2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class AdminForegroundLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        controller.startLanServer("admin_user_foreground")
    }
}
