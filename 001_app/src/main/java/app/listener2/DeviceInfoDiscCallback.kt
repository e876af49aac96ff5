/*
 * Wraps a delegate in StatefulDiscCallback's start/stop lifecycle and forwards device-info events
 * to it only when the ScopeFilter matches. Found events are dropped and logged as errors unless
 * the callback is in the started state. Lost events skip that check and need only a filter match.
 */
package app.listener2

import app.contract.DiscoveryClient
import app.discovery3.DiscoveredDeviceInfo
import encoding.DiscoveryLog

internal class DeviceInfoDiscCallback(
    val filter: ScopeFilter,
    val deviceInfoDelegate: DiscCallbackExtended,
    val client: DiscoveryClient,
    timeoutMillis: Long
) : StatefulDiscCallback(
        deviceInfoDelegate,
        timeoutMillis
    ),
    DiscCallbackExtended {

    override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) {
        // State 1 means started, so devices found before onStarted or after onStopped are never
        // delivered.
        if (state.get() != 1) {
            DiscoveryLog.logErrorTagged(
                TAG,
                "onDeviceInfoFound failed, client=$client is not alive."
            )
            return
        }

        DiscoveryLog.logDebug(TAG, "onDeviceInfoFound: $discoveredDeviceInfo")
        if (filter.matches(discoveredDeviceInfo)) {
            deviceInfoDelegate.onDeviceInfoFound(discoveredDeviceInfo)
        }
    }

    override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {
        if (!filter.matches(discoveredDeviceInfo)) {
            return
        }

        deviceInfoDelegate.onDeviceInfoLost(discoveredDeviceInfo)
    }

    companion object {
        private const val TAG = "DeviceInfoDiscCallbackImpl"
    }
}
