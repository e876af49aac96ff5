package app.service

import app.codec.CommonUtils
import app.p2p.MarkConnectingAction
import app.p2p.StopIfConnectedAction
import java.util.concurrent.atomic.AtomicBoolean

class ServiceHolder(markConnecting: MarkConnectingAction, stopIfConnected: StopIfConnectedAction) {

	val onStart: () -> Unit = stopIfConnected

	val onStop: () -> Unit = markConnecting

	val scope = CommonUtils.lazyInit(ServiceResolver)

	val started: AtomicBoolean = AtomicBoolean()
}
