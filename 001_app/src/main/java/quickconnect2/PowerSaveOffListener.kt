package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Bus callback that tells the large packet observer that the mode stopped; the event data is not read. */
class PowerSaveOffListener(private val observer: LargePacketObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        observer.onLargePacketStop()
    }
}
