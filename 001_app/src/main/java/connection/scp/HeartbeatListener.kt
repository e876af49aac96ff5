/*
 * Reacts to LAN heartbeat events for its owner. Errors and start are only logged. A lost
 * connection tears the link down in three steps: the network is disconnected, the accessory is
 * disconnected over WLAN_TCP, and the heartbeat for that address is stopped.
 */
package connection.scp

import connection.connector.ConnectorType
import com.oplus.peldato.connection.heartbeat.HeartbeatCallback
import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import kotlinx.coroutines.launch

private class HeartbeatListener(private val owner: MixServiceSmartNetworking) : HeartbeatCallback {
    override fun onError(message: String) {
        owner.logger.warnWithThrowable("on heartbeat error. $message")
    }

    override fun onConnectionLost(address: String, deviceId: ByteArray) {
        val manager = owner
        manager.logger.warnWithThrowable("onConnectionLost for address: $address")
        manager.networkLazy.value.disconnect()
        // The accessory disconnect runs in the owner's scope, so stopHeartbeat below runs without
        // waiting for it to finish.
        manager.scope.launch {
            manager.networkConfig.disconnectAccessory(
                deviceId,
                ConnectorType.WLAN_TCP
            )
        }
        LanHeartbeat().stopHeartbeat(address)
    }

    override fun onStart() {
        owner.logger.debug("on heartbeat start.")
    }
}
