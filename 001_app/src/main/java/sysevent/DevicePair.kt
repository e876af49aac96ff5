/*
 * Holds one required device and an optional second that may be null.
 */
package sysevent

import bluetooth3.BluetoothDevice2

class DevicePair(
    val first: BluetoothDevice2,
    val second: BluetoothDevice2?
)
