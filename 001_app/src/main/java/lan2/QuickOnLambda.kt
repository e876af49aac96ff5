/*
 * On quick-on, starts the LAN server with reason "quick_on"; the scope and event are unused.
 */
package lan2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class QuickOnLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        controller.startLanServer("quick_on")
    }
}
