/*
 * Bundles the device, protocol id, type and name of a bind request, and gives each request its own
 * connection id.
 */
package ancs

import bluetooth3.BluetoothDevice2
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId

class BindRequestParams(
       device: BluetoothDevice2,
        protocolDeviceId: ProtocolDeviceId,
        deviceType: DeviceType2,
        deviceName: String

 ) {
    val connectionId: String
    val device: BluetoothDevice2
    val protocolDeviceId: ProtocolDeviceId
    val deviceType: DeviceType2
    val deviceName: String

    init {
        // Hash of a throwaway object; handlers compare it with the current info to detect a
        // superseded request.
        this.connectionId = Any().hashCode().toString()
        this.device = device
        this.protocolDeviceId = protocolDeviceId
        this.deviceType = deviceType
        this.deviceName = deviceName
    }
}
