/*
 * Bundles four monitors, each built around a stop action that holds this filter. Whichever action
 * fires reads stopCallback at that moment and calls onStop, so the callback must be set before any
 * monitor triggers.
 */
package scan

import network.observer.NetworkObserver
import network.observer.NetworkObserverRecovery
import network.observer.NetworkObserverRetry
import network.observer.NetworkObserverState

class ScanStopStrategyFilter {

    val wifiMonitor =
        NetworkObserverState(
            WifiOffStopAction(
                strategy = this
            )
        )
    val quickConnectMonitor =
        NetworkObserverRetry(
            QuickConnectOffStopAction(
                strategy = this
            )
        )
    val networkMonitor =
        NetworkObserverRecovery(
            NetworkLostStopAction(
                strategy = this
            )
        )
    val screenMonitor =
            NetworkObserver(
                ScreenOffStopAction(
                    strategy = this
                )
            )
    /**
     * While this is null, a firing action only logs and the stop is not delivered.
     */
    var stopCallback: ScanStopCallback? = null
}
