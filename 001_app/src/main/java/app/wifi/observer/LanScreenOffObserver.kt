/*
 * Screen-off event handler that logs a warning under the LanServerScreenObserver tag, then runs
 * the LanServerController's onScreenOff callback, ignoring scope and event.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class LanScreenOffObserver(
    private val controller: LanServerController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("LanServerScreenObserver", "LS Screen Off.")
        controller.onScreenOff()
    }
}
