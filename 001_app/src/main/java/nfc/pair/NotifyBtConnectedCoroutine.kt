/*
 * Reports a Bluetooth connection for a device to the actor's service container, but only while the
 * actor is active. When the actor is inactive, run returns without logging or notifying.
 */
package nfc.pair

import util.AddressFormatter

class NotifyBtConnectedCoroutine(
    private val actor: DeviceTypeProvider,
    private val isServer: Boolean,
    private val deviceId: String
) {
    suspend fun run() {
        if (!actor.active) {
            return
        }
        run {
            actor.logger.warn(
                "notifyBtConnected, isServer:" + isServer +
                        ", deviceId:" +
                        AddressFormatter.format(deviceId)
            )
            actor.active = true
            actor.serviceContainer.notifyBtConnected(deviceId, isServer)
            return
        }
    }
}
