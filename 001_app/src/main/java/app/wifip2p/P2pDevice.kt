/*
 * Wraps a platform WifiP2pDevice, passing through its address and name, and can build a new
 * wrapper from a broadcast Intent.
 */
package app.wifip2p

import android.content.Intent
import android.net.wifi.p2p.WifiP2pDevice

class P2pDevice(internal val device: WifiP2pDevice) : P2pDeviceInfo {
    override val deviceAddress: String get() {
        return device.deviceAddress
    }

    override val deviceName: String get() {
        return device.deviceName
    }

    override fun fromIntent(intent: Intent): P2pDevice? {
        // Reads the literal key "wifiP2pDevice" and ignores this instance's device; a missing
        // extra gives null.
        val value = intent.getParcelableExtra("wifiP2pDevice",
            WifiP2pDevice::class.java
        ) ?: return null

        return P2pDevice(value)
    }
}
