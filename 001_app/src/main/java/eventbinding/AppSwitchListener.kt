package eventbinding

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * Handler of the app-switch topic for a [ListenerRegistration]: every delivered event runs the
 * registration's callback; scope and event contents are ignored.
 */
class AppSwitchListener(private val owner: ListenerRegistration) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        owner.callback.invoke()
    }
}
