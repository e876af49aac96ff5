/*
 * Ignores the event's contents and calls the controller listener's pokeLiveData.
 */
package app.drarelor

import sysevent.SysEvent

internal class RefreshOnResult(
    private val controller: BleServiceMonitor
) : (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        controller.listener.pokeLiveData()
    }
}
