package connector.gatt

import bluetooth3.BluetoothDevice2
import gattserver.GattServerResponseData

/** Sends the GATT server's answer to a descriptor write of the given device. */
typealias DescriptorWriteLambda = (BluetoothDevice2, GattServerResponseData) -> Unit
