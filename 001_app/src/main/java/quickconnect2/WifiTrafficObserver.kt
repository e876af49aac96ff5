/*
 * Polls traffic counters, minus their mobile parts, in 5-second windows and calls onStop when a
 * window's bytes reach a threshold and the Wi-Fi manager reports link speed 1. RusConfigTypeFilter
 * writes threshold; startMonitor reads it on each pass, and setting stopped from outside ends the
 * loop after the current window.
 */
package quickconnect2

import app.codec.CommonUtils
import app.common.NetworkManagerFactoryFinder
import app.log5.DiscLog
import app.scan.filter.WifiSpeedStopAction
import app.wifi.WifiBridgeResolverB as WifiFactoryProvider
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.WifiFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Monitors Wi-Fi data traffic and stops scanning when the traffic over 5 seconds is large.
 */
class WifiTrafficObserver(val onStop: WifiSpeedStopAction) {
	/**
	 * Kilobytes per second; values below 200 are treated as 200.
	 */
	var threshold: Int = 0

	var stopped: Boolean = false
	var job: Job? = null

	internal val scope = CoroutineScope(Dispatchers.Default)


	internal val trafficService by CommonUtils.lazyInit(TrafficEventBusProvider)
	internal val started = AtomicBoolean(false)


	companion object {
		private val TAG = "WifiTrafficObserver"

		// Sums the received and sent totals minus their mobile parts, e.g. rx 10,000 − mobile rx
		// 4,000 + tx 3,000 − mobile tx 1,000 = 8,000 bytes.
		fun getTrafficBytes(observer: WifiTrafficObserver): Long {
			// down + up traffic
			val txBytes = (CommonUtils.lazyInit(NetworkManagerFactoryFinder).value as NetFactory)
				.buildTrafficStats().getTotalTxBytes()
			val rxBytes = (CommonUtils.lazyInit(NetworkManagerFactoryFinder).value as NetFactory)
				.buildTrafficStats().getTotalRxBytes()
			val txPackets = (CommonUtils.lazyInit(NetworkManagerFactoryFinder).value as NetFactory)
				.buildTrafficStats().getMobileTxBytes()
			return (rxBytes
					- (CommonUtils.lazyInit(NetworkManagerFactoryFinder).value as NetFactory)
				.buildTrafficStats().getMobileRxBytes()
					+ (txBytes - txPackets))
		}
	}


	suspend fun startMonitor() {
		if (stopped) {
			return
		}
		var lastTrafficBytes = getTrafficBytes(this)
		delay(5 * 1000)
		while (true) {
			val trafficDeltaBytes = getTrafficBytes(this) - lastTrafficBytes
			// Threshold in KB per second, at least 200, applied to the last 5 seconds
			var effectiveThreshold: Int = threshold
			if (effectiveThreshold < 200) {
				effectiveThreshold = 200
			}
			// With threshold 0, the floor gives 200 × 5 × 1024 = 1,024,000 bytes per window.
			if (trafficDeltaBytes >= (effectiveThreshold * 5 * 1024L)) {
				val manager = (CommonUtils.lazyInit(WifiFactoryProvider).value as WifiFactory).createManager()
				// A null manager never triggers onStop.
				if (manager?.linkSpeed == 1) {
					onStop()
					// Logs the window's average KiB per second, e.g. 1,100,000 bytes gives
					// 1,100,000 / 1024 / 5 = 214.
					DiscLog.logWarningWithTag(
						TAG,
						"stop scanning when wifi speed " + (trafficDeltaBytes / 1024L / 5) + " kb"
					)
				}
			}

			if (stopped) {
				return
			}
			// The baseline is read again after the check, so each window starts from a fresh
			// sample.
			lastTrafficBytes = getTrafficBytes(this)
			delay(5 * 1000)
		}
	}


}
