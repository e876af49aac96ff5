package eventbinding

import app.codec.CommonUtils
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
* Typed helper for event to listener wiring.
*/
class SettingsChangeHandler(private val owner: ListenerRegistration) : (CoroutineScope, SysEvent) -> Unit {

    // Fires the owner's callback only for events about a supported link.
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        // A new lazy holder is built for each event, so the reader is resolved on every call.
        if (CommonUtils.lazyInit(SettingsResolver).value.getSupportedLinks().contains(event.data)) {
            owner.callback.invoke()
        }
    }
}
