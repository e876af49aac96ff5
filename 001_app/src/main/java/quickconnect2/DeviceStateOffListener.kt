package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Bus callback that tells the game mode observer that game mode closed; the event data is not read. */
class DeviceStateOffListener(private val observer: GameModeObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        observer.onGameModeClosed()
    }
}
