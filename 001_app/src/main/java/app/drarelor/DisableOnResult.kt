/*
 * Ignores the event's contents and passes false to the controller listener's setReconnectFlag.
 */
package app.drarelor

import sysevent.SysEvent

internal class DisableOnResult(
    private val controller: BleServiceMonitor
) : (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        controller.listener.setReconnectFlag(false)
    }
}
