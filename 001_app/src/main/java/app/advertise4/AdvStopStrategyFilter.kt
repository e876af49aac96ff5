/*
 * Turns four stop conditions into stop notifications: each trigger wraps a lambda that logs an
 * error and passes its own ErrorCode2 to stopCallback. The callback is read when a trigger runs,
 * so it must be set beforehand; if it is null, the stop is only logged.
 */
package app.advertise4

import app.contract.ErrorCode2
import app.log5.DiscLog
import network.observer.NetworkObserver
import network.observer.NetworkObserverRecovery
import network.observer.NetworkObserverRetry
import network.observer.NetworkObserverState

internal class AdvStopStrategyFilter {

    /**
     * Assigning a new listener redirects all later trigger firings, because each lambda reads this
     * field at the moment it runs.
     */
    var stopCallback: StopListener? = null

    internal val wifiTrigger = NetworkObserverState {
        DiscLog.logErrorWithTag(
            "AdvStopStrategyFilter",
            "Wifi off, stop nsd advertising."
        )
        stopCallback?.onStop(ErrorCode2.NSD_ADVERTISE_STOP_WIFI_DISABLE)
    }

    internal val quickConnectTrigger = NetworkObserverRetry {
        DiscLog.logErrorWithTag(
            "AdvStopStrategyFilter",
            "QuickDeviceConnect switch off, stop nsd advertising."
        )
        stopCallback?.onStop(ErrorCode2.NSD_ADVERTISE_STOP_QUICK_DEVICE_CONNECT_OFF)
    }

    internal val networkTrigger = NetworkObserver {
        DiscLog.logErrorWithTag(
            "AdvStopStrategyFilter",
            "Network lost, stop nsd advertising."
        )
        stopCallback?.onStop(ErrorCode2.NSD_ADVERTISE_STOP_NETWORK_LOST)
    }

    internal val screenTrigger = NetworkObserverRecovery {
        DiscLog.logErrorWithTag(
            "AdvStopStrategyFilter",
            "Screen off, stop nsd advertising."
        )
        stopCallback?.onStop(ErrorCode2.NSD_ADVERTISE_STOP_SCREEN_OFF)
    }
}
