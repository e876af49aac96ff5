package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Bus callback for the pairing state: true data means a pairing is being prepared, anything else that it finished. */
class PairStateListener(private val observer: PairObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        observer.onPairStateChanged(event.data == true)
    }
}
