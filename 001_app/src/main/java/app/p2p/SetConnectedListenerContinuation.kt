/*
 * Creates the P2P entity from the device id, name and password, installs the listener as the
 * manager's device-connected callback, then notifies listeners.
 */
package app.p2p

import app.wifip2p.P2pDeviceInfo

class SetConnectedListenerContinuation(private val manager: PantaP2pManager, private val deviceId: String,
        private val deviceName: String, private val devicePass: String, private val listener: (P2pDeviceInfo) -> Unit) {
    fun  run() {
        manager.createWifiP2pEntity(deviceId, deviceName, devicePass)
        manager.callbacks.onDeviceConnected = @Suppress("UNCHECKED_CAST") (listener as (P2pDeviceInfo?) -> Unit)
        manager.notifyListeners()
    }
}
