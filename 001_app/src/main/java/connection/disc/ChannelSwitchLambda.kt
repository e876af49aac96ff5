/*
 * Event handler that ignores its coroutine scope and system event and runs the holder's callback
 * on every call.
 */
package connection.disc

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class ChannelSwitchLambda(
    private val holder: OneShotTrigger,
) : Function2<CoroutineScope, SysEvent, Unit> {

    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        holder.callback.invoke()
    }

}
