package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * Forwards each received event to [QuickConnectCallbacks.onTurnedOff].
 */
internal class DisconnectedCallbackAdapter2(
    /**
     * The callbacks that receive the event.
     */
    val switchCallbacks: QuickConnectCallbacks
) : Function2<CoroutineScope, SysEvent, Unit> {
    /**
     * The scope and the event are both ignored, so every event calls onTurnedOff the same way.
     */
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        switchCallbacks.onTurnedOff.invoke()
    }
}
