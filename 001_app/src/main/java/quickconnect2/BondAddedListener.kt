package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Bus callback that tells the doze observer that doze mode started; the event data is not read. */
class BondAddedListener(private val observer: DozeObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        observer.onDozeStart()
    }
}
