/*
 * Forwards the event's data, possibly null, unchanged to the scheduler's onDeviceAdded, which
 * holds the onPeerAccountChanged callback given to its constructor.
 */
package connection.disc

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * 收到事件时，将事件数据交给 [DeviceDiscScheduler2.onDeviceAdded]。
 */
internal class DeviceRemovedHandler(private val scheduler: DeviceDiscScheduler2) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        scheduler.onDeviceAdded.invoke(event.data)
    }
}
