/*
 * Passes the event's data unchanged to onDeviceRemoved, the onPeerNameChanged callback supplied to
 * DeviceDiscScheduler2.
 */
package connection.disc

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class DeviceUpdatedHandler(private val scheduler: DeviceDiscScheduler2) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        scheduler.onDeviceRemoved.invoke(event.data)
    }
}
