package ancs

import app.ble3.GattClient
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import bluetooth3.BluetoothDevice2

/**
 * What a connect hands on to CONTINUE_CONNECT_REQUEST once GATT is up and the device bonded: the
 * device, its ids, the GATT link (replaced by the one service discovery returns) and whether the
 * connect is a bind that must be requested once CONNECTED.
 */
class ConnectContext(
    val connectionId: String,
    val device: BluetoothDevice2,
    val protocolDeviceId: ProtocolDeviceId,
    val deviceType: DeviceType2,
    val deviceName: String,
    var gatt: GattClient,
    val connectingAddress: String,
    val isBind: Boolean,
)
