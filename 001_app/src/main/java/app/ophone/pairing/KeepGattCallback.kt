/*
 * Watches the LE GATT link that getConnectionInitiated opens for an IPHONE pairing request, tied
 * to the address it was built with. Only the remote-RSSI callback acts: it logs the half-masked
 * address with the reported state and closes the GATT once that state is disconnected. Every other
 * callback has an empty body.
 */
package app.ophone.pairing

import android.bluetooth.BluetoothProfile
import app.ble3.GattCharacteristicWrapper
import app.ble3.GattClientCallback
import app.ble3.GattDescriptorWrapper
import app.ble3.GattWrapper
import encoding.ParsingUtils

internal class KeepGattCallback(
    private val service: OPhoneConnectServiceImpl,
    private val connectingAddress: String
) : GattClientCallback {

    /**
     * newState is compared with BluetoothProfile states, so a disconnect reported here releases
     * the GATT client, while any other state is only logged.
     */
    override fun onReadRemoteRssi(gatt: GattWrapper, rssi: Int, newState: Int) {
        val bluetoothAddress = connectingAddress
        service.logger.debug("keepGattConnect connectingAddress=${ParsingUtils.maskLeadingHalf(bluetoothAddress)}, newState=${newState}")
        // disconnect
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close()
        }
    }

    override fun onBondChanged(bondState: Int) {}

    override fun onConnectionStateChange(newState: Int) {}

    override fun onConnectionUpdated(status: Int) {}

    override fun onCharacteristicChanged(
        gatt: GattWrapper,
        characteristic: GattCharacteristicWrapper,
        value: ByteArray
    ) {
    }

    override fun onCharacteristicRead(characteristic: GattCharacteristicWrapper) {}

    override fun onCharacteristicWrite(
        gatt: GattWrapper,
        characteristic: GattCharacteristicWrapper,
        status: Int
    ) {
    }

    override fun onDescriptorWrite(
        gatt: GattWrapper,
        descriptor: GattDescriptorWrapper,
        status: Int
    ) {
    }

    override fun onMtuChanged(mtu: Int) {}

    override fun onPhyUpdate(txPhy: Int, rxPhy: Int) {}
    override fun onReliableWriteCompleted(gatt: GattWrapper, status: Int) {}
    override fun onServiceChanged(gatt: GattWrapper) {}

    override fun onServicesDiscovered(status: Int) {}
}
