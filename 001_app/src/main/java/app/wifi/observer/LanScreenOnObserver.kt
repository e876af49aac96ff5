/*
 * Screen-on event handler that logs a warning under the LanServerScreenObserver tag, then runs the
 * LanServerController's onScreenOn callback, ignoring scope and event.
 */
package app.wifi.observer

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class LanScreenOnObserver(
    private val controller: LanServerController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("LanServerScreenObserver", "LS Screen On.")
        controller.onScreenOn()
    }
}
