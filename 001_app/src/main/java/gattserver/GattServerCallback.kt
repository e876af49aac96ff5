/*
 * Turns GATT server callbacks into GattMessageData messages and passes each one to the function
 * given at construction, so the handling happens outside the callback. It answers two cases itself
 * through server. A descriptor write that disables notifications is answered and not forwarded. A
 * characteristic write that needs a response is answered and is still forwarded. Read requests are
 * not answered here; they become MSG_SEND_RESPONSE messages that carry the stored value.
 */
package gattserver

import android.bluetooth.BluetoothGattDescriptor
import app.ble3.GattCharacteristicWrapper
import app.ble3.GattDescriptorWrapper
import app.ble3.GattServer
import app.ble3.GattServerListener
import app.ble3.GattServiceWrapper
import app.hex.bytesToHex
import app.logging2.TaggedLogger
import bluetooth3.BluetoothDeviceWrapper
import bluetooth3.CharacteristicWriteRequest
import bluetooth3.DescriptorWriteRequest

internal class GattServerCallback(private val messageHandler: (GattMessageData) -> Unit) : GattServerListener {
    private val logger = TaggedLogger("GattConnector Server", "ConnectorGattServerCallback")
    /**
     * Set from outside, and the safe calls below skip every response while it is still null.
     */
    internal var server: GattServer? = null

    override fun onDescriptorWriteRequest(arg: DescriptorWriteRequest) {

        val descriptorUuid = arg.descriptor?.getUuid()
        val cha = arg.descriptor?.getCharacteristic()?.characteristic?.uuid
        val value = arg.value
        logger.debug("onDescriptorWriteRequest: $descriptorUuid, cha: $cha, value:${bytesToHex(value)}")
        // Compares bytes, not references, against the standard disable value; the reply uses
        // status 0 and echoes the request's offset and value back.
        if (value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            logger.info("receive DescriptorWriteRequest disable notification, ignore!")
            server?.sendResponse(
                arg.device, arg.requestId, 0, arg.offset, arg.value
            )
        } else {
            // Any other descriptor write, including one that enables notifications, is forwarded
            // with the whole request, and no response is sent here.
            val msg = GattMessageData(GattMessageType.MSG_ON_DESCRIPTOR_WRITE, 0, arg)
            messageHandler(msg)
        }
    }

    override fun onCharacteristicReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        characteristic: GattCharacteristicWrapper
    ) {
        // Carries the characteristic's current full value; the offset is passed along unchanged.
        val data = GattServerResponseData(device, requestId, offset, characteristic.characteristic.value)
        val msg = GattMessageData(GattMessageType.MSG_SEND_RESPONSE, 0, data)
        messageHandler(msg)
    }

    override fun onServiceAdded(status: Int, service: GattServiceWrapper?) {
        logger.debug("onServiceAdded: $status")
        // The status goes into arg and the possibly null service into data.
        val msg = GattMessageData(GattMessageType.MSG_SERVICE_ADD, status, service)
        messageHandler(msg)
    }

    override fun onCharacteristicWriteRequest(request: CharacteristicWriteRequest) {
        logger.debug("onCharacteristicWriteRequest: $request, uuid:${request.characteristic?.getUuid()}")
        // The reply always uses status 0, offset 0 and an empty value, whatever bytes were
        // written, and the request is forwarded either way.
        if (request.responseNeeded) {
            logger.debug("onCharacteristicWriteRequest: send write request response, null check(${server == null})")
            server?.sendResponse(request.device, request.requestId, 0, 0, byteArrayOf())
        }
        val data = GattMessageData(GattMessageType.MSG_RECEIVED, 0, request)
        messageHandler(data)
    }

    override fun onDescriptorReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        descriptor: GattDescriptorWrapper
    ) {
        val data = GattServerResponseData(device, requestId, offset, descriptor.descriptor.value)
        val msg = GattMessageData(GattMessageType.MSG_SEND_RESPONSE, 0, data)
        messageHandler(msg)
    }

    override fun onNotificationSent(status: Int, device: BluetoothDeviceWrapper?) {
        logger.info("onNotificationSent, status: $status")
        val msg = GattMessageData(GattMessageType.MSG_NOTIFICATION_SENT, status, device)
        messageHandler(msg)
    }

    override fun onConnectionStateChange(
        device: BluetoothDeviceWrapper?, status: Int, newState: Int
    ) {
        logger.debug("onConnectionStateChange: $newState")
        // Only newState goes into arg; status is not logged or forwarded.
        val msg = GattMessageData(GattMessageType.MSG_CONNECTION_STATE_CHANGED, newState, device)
        messageHandler(msg)
    }

    override fun onMtuChanged(mtu: Int, device: BluetoothDeviceWrapper?) {
        // The new MTU travels in arg.
        val msg = GattMessageData(GattMessageType.MSG_MTU_CHANGED, mtu, device)
        messageHandler(msg)
    }

}
