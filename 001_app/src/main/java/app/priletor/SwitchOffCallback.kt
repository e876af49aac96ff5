/*
 * Runs the switch's onSwitchOff action for each PrileTorOff event, ignoring the scope and event
 * data.
 */
package app.priletor

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

internal class SwitchOffCallback(private val switchController: PrileTorSwitch) :
    (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        switchController.onSwitchOff()
    }

}
