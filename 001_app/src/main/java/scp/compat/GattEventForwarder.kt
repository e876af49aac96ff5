/*
 * Funnels GATT client callbacks and SCP payload arrivals into one untyped function. Forwarded GATT
 * events become a GattMessageData of message type, status and a third value whose type depends on
 * the event: bytes, the gatt wrapper, a descriptor or an Int. SCP payloads pass through unchanged.
 * Several callbacks only log, so the consumer sees a subset of events and must branch on runtime
 * type and message type.
 */
package scp.compat

import app.ble3.GattCharacteristicWrapper
import app.ble3.GattClientCallback
import app.ble3.GattDescriptorWrapper
import app.ble3.GattWrapper
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpConnectionReceiver
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpReceivePayload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import gattserver.GattMessageData
import gattserver.GattMessageType

/**
 * The callback receives either GattMessageData or CompatScpReceivePayload and nothing else.
 */
class GattEventForwarder(
    private val callback: (Any) -> Unit
) : CompatScpConnectionReceiver, GattClientCallback {

    override fun onCharacteristicChanged(
        localGatt: GattWrapper,
        gattCharacteristic: GattCharacteristicWrapper,
        value: ByteArray
    ) {
        // Status is fixed at 0, and the notified bytes travel as the data.
        val gattMessageData =
            GattMessageData(GattMessageType.MSG_RECEIVED, 0, value)
        callback(gattMessageData)
    }

    override fun onReadRemoteRssi(gatt: GattWrapper, rssi: Int, status: Int) {
        // The rssi value is dropped; only the status and the gatt wrapper are forwarded, under
        // MSG_CONNECTION_STATE_CHANGED.
        val gattMessageData =
            GattMessageData(GattMessageType.MSG_CONNECTION_STATE_CHANGED, status, gatt)
        callback(gattMessageData)
    }

    /**
     * This and the other log-only callbacks forward nothing to the consumer.
     */
    override fun onServicesDiscovered(status: Int) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectorGattCallback",
            "onDescriptorRead. $status"
        )
    }

    override fun onMtuChanged(mtu: Int) {
        ConnectionLog.logConnectionInfoWithTag("ConnectorGattCallback", "onPhyUpdate. $mtu")
    }

    override fun onConnectionStateChange(status: Int) {
        ConnectionLog.logConnectionInfoWithTag("ConnectorGattCallback", "onPhyRead. $status")
    }

    override fun onCharacteristicRead(characteristic: GattCharacteristicWrapper) {
        // Reads reuse MSG_RECEIVED with status 0, so the consumer cannot tell a read from a
        // notification.
        val gattMessageData =
            GattMessageData(GattMessageType.MSG_RECEIVED, 0, characteristic.characteristic.value)
        callback(gattMessageData)
    }

    /**
     * Ignored: produces neither a log line nor a message.
     */
    override fun onServiceChanged(gatt: GattWrapper) {}

    override fun onCharacteristicWrite(
        gatt: GattWrapper,
        gattCharacteristic: GattCharacteristicWrapper,
        status: Int
    ) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectorGattCallback",
            "onCharacteristicWrite. $status"
        )
        // Logged first, then forwarded with the write status and the gatt wrapper.
        val gattMessageData =
            GattMessageData(GattMessageType.MSG_ON_CHARACTERISTIC_WRITE, status, gatt)
        callback(gattMessageData)
    }

    override fun onPhyUpdate(mtu: Int, txPhy: Int) {
        // txPhy fills the status slot and mtu the data slot; for example, mtu 247 with txPhy 2
        // yields MSG_MTU_CHANGED, status 2, data 247.
        val gattMessageData = GattMessageData(GattMessageType.MSG_MTU_CHANGED, txPhy, mtu)
        callback(gattMessageData)
    }

    override fun onDescriptorWrite(
        gatt: GattWrapper,
        descriptor: GattDescriptorWrapper,
        status: Int
    ) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectorGattCallback",
            "onDescriptorWrite status = $status"
        )
        // The descriptor wrapper, not the gatt, is the data here.
        val gattMessageData =
            GattMessageData(GattMessageType.MSG_ON_DESCRIPTOR_WRITE, status, descriptor)
        callback(gattMessageData)
    }

    override fun onConnectionUpdated(status: Int) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectorGattCallback",
            "onCharacteristicRead. $status"
        )
    }

    override fun onReliableWriteCompleted(gatt: GattWrapper, status: Int) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectorGattCallback",
            "onServicesDiscovered: status=$status"
        )
        // Reported to the consumer as MSG_SERVICE_DISCOVERED, carrying the status and the gatt
        // wrapper.
        val gattMessageData =
            GattMessageData(GattMessageType.MSG_SERVICE_DISCOVERED, status, gatt)
        callback(gattMessageData)
    }

    override fun onBondChanged(state: Int) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectorGattCallback",
            "onCharacteristicRead. $state"
        )
    }

    override fun onPayloadReceive(
        connection: CompatScpRemoteConnection,
        payload: CompatScpReceivePayload
    ) {
        // The payload is handed over as is, with no GattMessageData wrapping.
        callback(payload)
    }
}
