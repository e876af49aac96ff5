package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Bus callback that tells the large packet observer that the mode started; the event data is not read. */
class PowerSaveOnListener(private val observer: LargePacketObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        observer.onLargePacketStart()
    }
}
