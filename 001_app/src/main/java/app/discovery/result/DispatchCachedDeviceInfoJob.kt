package app.discovery.result

import app.contract.DiscoveringClientBrief
import app.discovery3.DiscoveredDeviceInfo
import app.listener.DeviceDiscoveryCallback
import app.log.logWarningWithTag
import kotlinx.coroutines.launch

private const val TAG = "CachedDiscResultCatcher"

/**
 * Launches on the catcher's IO scope and returns at once. The callback runs later, from that
 * scope, once for each cached device that no filter intercepts.
 */
fun CachedDiscResultCatcher.dispatchCachedDeviceInfo(
    clientBrief: DiscoveringClientBrief,
    callback: DeviceDiscoveryCallback,
) {
    scope.launch {
        logWarningWithTag(
            TAG,
            "dispatchCachedDeviceInfo, client=$clientBrief",
        )
        // Works on a copy of the cache, so an entry that ages out while this runs can still be
        // reported as found.
        owner.getCachedDeviceResults()
            .filter {
                deviceDiscIsNotIntercepted(it)
            }
            .forEach {
                val info = DiscoveredDeviceInfo(
                    it.deviceType,
                    it.key.id,
                    it.deviceName,
                    it.deviceAddress.asText(),
                    it.capability.toDeviceCapability(),
                    extras = it.extras,
                )
                callback.onDeviceInfoFound(info)
            }
    }
}
