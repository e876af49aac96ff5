/*
 * Ignores the event's contents and passes true to the controller listener's setReconnectFlag.
 */
package app.drarelor

import sysevent.SysEvent

internal class EnableOnResult(
    private val controller: BleServiceMonitor
) : (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        controller.listener.setReconnectFlag(true)
    }
}
