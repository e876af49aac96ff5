package eventbinding

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
* Typed helper for event to listener wiring.
*/
class CallbackBindingAction(private val owner: CallbackBinding) : (CoroutineScope, SysEvent) -> Unit {

    /**
     * Scope and event contents are ignored, and every delivered event fires the callback.
     */
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        owner.callback.invoke()
    }
}
