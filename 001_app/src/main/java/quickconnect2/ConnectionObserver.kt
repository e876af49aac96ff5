/*
 * Holds the callbacks that ConnectedCallbackAdapter and DisconnectedCallbackAdapter invoke on bus
 * events, whatever the events contain.
 */
package quickconnect2

import app.codec.CommonUtils
import app.scan.filter.LargePacketModeOffHandler
import app.scan.filter.LargePacketModeOnHandler
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionObserver(
	val onConnected: LargePacketModeOnHandler,
	val onDisconnected: LargePacketModeOffHandler
) {
	private val service by CommonUtils.lazyInit(EventBusProvider)
	private val started = AtomicBoolean(false)
}
