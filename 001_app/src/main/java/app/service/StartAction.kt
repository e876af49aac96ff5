package app.service

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class StartAction(val holder: ServiceHolder) : (CoroutineScope, SysEvent) -> Unit {

	override fun invoke(scope: CoroutineScope, event: SysEvent) {
		// The start action is run here
		holder.onStart()
	}
}
