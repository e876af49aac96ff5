package app.service

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class StopAction(val holder: ServiceHolder) : (CoroutineScope, SysEvent) -> Unit {

	override fun invoke(scope: CoroutineScope, event: SysEvent) {
		// The stop action is run here
		holder.onStop()
	}
}
