/*
 * Handles device events for ConnDiscover: incoming messages are ignored, and an offline device is
 * reported to the owner's notifier as a request keyed by its protocol id.
 */
package torvelin

import app.device.event.DeviceEventListener
import app.device.event.DeviceOfflineEvent
import discovery.core.output.ServiceKeyRequest
import discovery.core.output.UnknownServiceName

internal class DiscoveryListener(private val owner: ConnDiscover) : DeviceEventListener {
    override fun onMessage(targetDeviceId: String, message: ByteArray) {

    }

    override fun onDeviceOffline(offlineInfo: DeviceOfflineEvent) {
        owner.notifier.consume(
            ServiceKeyRequest(
                UnknownServiceName(offlineInfo.protocolDeviceId)
            )
        )
    }
}
