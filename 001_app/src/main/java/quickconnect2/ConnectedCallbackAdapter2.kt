package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * Forwards each received event to [QuickConnectCallbacks.onTurnedOn].
 */
internal class ConnectedCallbackAdapter2(
    /**
     * The callbacks that receive the event.
     */
    val switchCallbacks: QuickConnectCallbacks
) : Function2<CoroutineScope, SysEvent, Unit> {
    /**
     * The scope and the event are both ignored, so every event calls onTurnedOn the same way.
     */
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        switchCallbacks.onTurnedOn.invoke()
    }
}
