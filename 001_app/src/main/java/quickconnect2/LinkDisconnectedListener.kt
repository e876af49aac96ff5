package quickconnect2

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/** Bus callback for an activity entering the foreground: tells the app switch observer. */
class LinkDisconnectedListener(private val observer: AppSwitchObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        observer.onAppSwitch()
    }
}
