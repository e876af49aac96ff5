/*
 * Holds the onMatch callback that SsidMatchListener and ConnectedSsidListener run when an event's
 * data matches their configuration.
 */
package quickconnect2

import app.codec.CommonUtils
import app.scan.filter.ScanStopOnAppSwitchLambda
import java.util.concurrent.atomic.AtomicBoolean

class WifiSsidObserver(val onMatch: ScanStopOnAppSwitchLambda) {
	private val eventBus by CommonUtils.lazyInit(BluetoothEventBusProvider)
	private val started = AtomicBoolean(false)
}
