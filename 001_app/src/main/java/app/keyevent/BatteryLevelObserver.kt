/*
 * Handles BatteryLevel events: an Int level of 1 or less starts a find of type "lowPower" through
 * the owning ShutDownObserver.
 */
package app.keyevent

import app.findmy.FindMyLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class BatteryLevelObserver(private val owner: ShutDownObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(coroutineScope: CoroutineScope, sysEvent: SysEvent) {
        val intValue = sysEvent.data as Int
        // Levels above 1 are ignored.
        if (intValue <= 1) {
            FindMyLog.logTaggedInfo("ShutDownObserver", "BatteryChanged, current battery level is lower than 1: $intValue %")
            owner.triggerFind("lowPower")
        }
    }
}
