/*
 * Handles a device that is no longer bonded. It looks for a matching iPhone among those bound in
 * the registry's database and, if it finds one, asks the client to unbind ANCS for that device
 * with the BLUETOOTH_BIND_NONE reason.
 */
package ancs

import app.contract.UnbindReason
import app.log5.DiscLog
import ble.packet2.OptionsWrapper
import bluetooth3.BluetoothAddressWithType
import bluetooth3.BluetoothDevice2
import encoding.ParsingUtils

class BluetoothBondNoneHandler(private val client: AncsClient) : Function1<BluetoothDevice2, Unit> {
    override operator fun invoke(bluetoothDevice: BluetoothDevice2) {
        val address: BluetoothAddressWithType? = bluetoothDevice.getTag().getOrNull()
        // The tag's address counts as public only when its type is 0. Otherwise the public address
        // stays null and the address match below cannot succeed.
        val publicBluetoothAddress = if (address != null && address.type == 0) address.address else null
        val privateBluetoothAddress = bluetoothDevice.getPath()
        val boundIphoneDevices = client.deviceTerminalRegistry.getBoundIPhoneFromDB().values.toList()
        // A device matches when its non-empty connecting address equals the device path exactly,
        // or its non-empty device address equals the public address ignoring case. Only the first
        // match's deviceId is used, and no match gives an empty string.
        val boundIphoneDeviceIds = boundIphoneDevices
            .filter {
                val deviceAddress = it.terminalInfo.deviceAddress
                val connectingAddress = it.getConnectingAddress().getOrNull() ?: ""
                connectingAddress.isNotEmpty() && connectingAddress.contentEquals(privateBluetoothAddress) || deviceAddress.isNotEmpty() && deviceAddress.equals(publicBluetoothAddress, ignoreCase = true)
            }.map { t -> t.terminalInfo.deviceId }
            .firstOrNull() ?: ""

        DiscLog.logErrorWithTag("AncsClient", "handleBluetoothBondNone, boundIPhoneDevice(${boundIphoneDevices.size}), privateAddress=${ParsingUtils.maskLeadingHalf(privateBluetoothAddress)}, publicAddress=${publicBluetoothAddress?.let { ParsingUtils.maskLeadingHalf(it) }}, boundIphoneDeviceId=${ParsingUtils.maskLeadingHalf(boundIphoneDeviceIds)}")
        // An empty id skips the unbind, so nothing is unbound when no iPhone matched.
        if (boundIphoneDeviceIds.isNotEmpty()) {
            client.unbindAncs(OptionsWrapper(2, boundIphoneDeviceIds, UnbindReason.BLUETOOTH_BIND_NONE))
        }
    }
}
