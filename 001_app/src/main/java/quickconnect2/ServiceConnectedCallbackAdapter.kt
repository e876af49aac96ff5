package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * Forwards each received event to [ServiceCallbacks.onTurnedOn].
 */
internal class ServiceConnectedCallbackAdapter(
    /**
     * The callbacks that receive the event.
     */
    val serviceCallbacks: ServiceCallbacks
) : Function2<CoroutineScope, SysEvent, Unit> {
    /**
     * The scope and the event are both ignored, so every event calls onTurnedOn the same way.
     */
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        serviceCallbacks.onTurnedOn.invoke()
    }
}
