/*
 * Device event listener that ignores both messages and offline events; ConnAdvertiser installs it.
 */
package torvelin

import app.device.event.DeviceEventListener
import app.device.event.DeviceOfflineEvent

internal class NoOpListener: DeviceEventListener {
    override fun onMessage(targetDeviceId: String, message: ByteArray) {

    }

    override fun onDeviceOffline(offlineInfo: DeviceOfflineEvent) {

    }
}
