/*
 * Runs the BLE GATT session that syncs NFC data with the keyboard, storing what it finds on
 * BleSyncNfcDataManager. A connect requests a larger MTU, the MTU result triggers service
 * discovery, and discovery stores the service, both characteristics and the descriptor before
 * enabling notifications. The descriptor write result goes to handleNfcSwitchState. Incoming
 * notifications are sorted by their leading bytes into touch events for nfcSink or a keyboard
 * version for onVersionSet, and a disconnect goes to disconnectGatt.
 */
package nfc.keyboard

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import app.hex.bytesToHex

class NfcGattCallback(
    private val bleManager: BleSyncNfcDataManager,
) : BaseGattCallback() {
    @SuppressLint("MissingPermission")
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)

        bleManager.log.info("onMtuChanged: mtu: $mtu, status: $status")
        // Discovery starts whatever MTU status is reported, so a failed MTU exchange still
        // continues the setup.
        gatt?.discoverServices()
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        bleManager.log.info("onDescriptorWrite: gatt: $gatt, descriptor: $descriptor, status: $status")
        super.onDescriptorWrite(gatt, descriptor, status)
        bleManager.handleNfcSwitchState(gatt, status)
    }

    @SuppressLint("MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                bleManager.log.info("BluetoothProfile.STATE_CONNECTED")
                // The setup chain continues in onMtuChanged.
                gatt?.requestMtu(350)
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                bleManager.disconnectGatt()
            }
        }
        bleManager.log.info("onConnectionStateChange(client) : status= $status, newState= $newState")
        val deviceAddress = gatt?.device?.address
        bleManager.log.info("EVENT_RCV_CLIENT_GATT_CONNECTION_STATE_CHANGE $deviceAddress)")
    }

    @SuppressLint("MissingPermission")
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        bleManager.log.info("onServicesDiscovered: status: $status")
        val theGatt = gatt
        if (theGatt == null) {
            bleManager.log.info("onServicesDiscovered: onServicesDiscovered fail, gatt is null")
            return
        }

        val service = theGatt.getService(BleUuids.serviceUuid)
        if (service == null) {
            bleManager.log.info("service is null")
            return
        }
        // Each lookup that fails ends the method, leaving the fields already set on bleManager in
        // place. Example: a found service with no write characteristic keeps the new service while
        // the characteristic fields stay unchanged.
        bleManager.service = service

        val writeCharacteristic = service.getCharacteristic(BleUuids.writeCharacteristicUuid)
        if (writeCharacteristic == null) {
            bleManager.log.info("nfcTagCharacteristic is null")
            return
        }
        bleManager.writeCharacteristic = writeCharacteristic
        val notifyCharacteristic = bleManager.service?.getCharacteristic(BleUuids.notifyCharacteristicUuid) ?: return
        bleManager.notifyCharacteristic = notifyCharacteristic
        val descriptor = notifyCharacteristic.getDescriptor(BleUuids.descriptorUuid) ?: return
        bleManager.descriptor = descriptor

        // Writes the enable-notification value into the descriptor; the result of that write comes
        // back through onDescriptorWrite.
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        theGatt.writeDescriptor(bleManager.descriptor)

        theGatt.setCharacteristicNotification(bleManager.notifyCharacteristic, true)

    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        super.onCharacteristicChanged(gatt, characteristic, value)
        // 最后一个字节为前面所有字节之和的校验值
        val isDataValid = if (value.size < 5 || value[0] != 0x02.toByte()) {
            false
        } else if (value[1] == 0x02.toByte()) {
            val dataValid = value[value.size - 1]
            // Example: [0x02, 0x02, 0x00, 0x01, 0x05] is valid, because 2+2+0+1 = 5 matches the
            // last byte and byte 3 is 0x01. Only frames of type 0x02 0x02 can be valid, and the
            // result is used only in the log below.
            val expectedCrc = value.copyOfRange(0, value.size - 1).fold(0) { acc, byte -> acc + byte }.toByte()
            dataValid == expectedCrc && value[3] == 0x01.toByte()
        } else {
            false
        }

        bleManager.log.info("onCharacteristicRead: characteristic: ${characteristic.uuid}, value: ${value.bytesToHex()}, isSuccess: $isDataValid")

        // Frames shorter than two bytes are dropped before dispatch, whatever the check above
        // found.
        if (value.size < 2) {
            return
        }

        if (value[0] == 0x02.toByte()) {
            // 0x04 and 0x05 send touch and touch-away events, 0x02 and 0x03 only log, and any
            // other code is ignored.
            when (value[1]) {
                0x02.toByte() -> {
                    bleManager.log.info("ble write oplus Tag success")
                }
                0x03.toByte() -> {
                    bleManager.log.info("ble write oplusAndIos Tag success")
                }
                0x04.toByte() -> {
                    bleManager.nfcSink.sendToChannel(TouchEvent.TOUCHED_EVENT)
                }
                0x05.toByte() -> {
                    bleManager.nfcSink.sendToChannel(TouchEvent.TOUCHED_AWAY_EVENT)
                }
            }

        } else if (value[0] == 0x16.toByte()) {
            // The version sits in the second-to-last byte. 0x00 means old and 0x01 means new, and
            // any other value leaves the version unchanged.
            val version = value[value.size - 2]
            when (version) {
                0x00.toByte() -> {
                    bleManager.onVersionSet(KeyboardState.OLD_KB_VERSION)
                }

                0x01.toByte() -> {
                    bleManager.onVersionSet(KeyboardState.NEW_KB_VERSION)
                }
            }
        }

    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        bleManager.log.info("onCharacteristicWrite: characteristic: ${characteristic?.uuid}, status: $status")
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        super.onCharacteristicRead(gatt, characteristic, value, status)
        bleManager.log.info("onCharacteristicRead: characteristic: ${characteristic.uuid}, status: $status")
        bleManager.log.info("value: ${value.bytesToHex()}")
    }
}
