package app.service

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class InitActionB(val holder: ServiceHolder) : (g0_2, SysEvent) -> Unit {

	override fun invoke(scope: g0_2, event: SysEvent) {
		// The start action is run here
		holder.onStart()
	}
}
