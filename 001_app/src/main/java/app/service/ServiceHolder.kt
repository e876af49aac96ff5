package app.service

import app.codec.CommonUtils
import app.events.EventBusRegistry
import app.p2p.MarkConnectingAction
import app.p2p.StopIfConnectedAction
import java.util.concurrent.atomic.AtomicBoolean
import sysevent.SysEventTopic

class ServiceHolder(markConnecting: MarkConnectingAction, stopIfConnected: StopIfConnectedAction) {

	val onStart: () -> Unit = stopIfConnected

	val onStop: () -> Unit = markConnecting

	val scope = CommonUtils.lazyInit(ServiceResolver)

	val started: AtomicBoolean = AtomicBoolean()

	/**
	 * Hands Wi-Fi off to onStop and Wi-Fi on to onStart (through StopAction and StartAction); only
	 * the first call registers.
	 */
	fun register() {
		if (started.compareAndSet(false, true)) {
			val bus = scope.value as EventBusRegistry
			bus.register(SysEventTopic.WifiDisabled, StopAction(this))
			bus.register(SysEventTopic.WifiEnabled, StartAction(this))
		}
	}
}
