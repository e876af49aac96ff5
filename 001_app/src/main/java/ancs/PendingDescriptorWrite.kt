/*
 * Bundles a connection, its public address, an optional mtu and a reason. hashId hashes a fresh
 * object, not these fields.
 */
package ancs

import bluetooth3.BluetoothDevice2

class PendingDescriptorWrite(val connection: BluetoothDevice2, val publicBluetoothAddress: String, val mtu: Int?, val reason: BluetoothFactory) {
    val hashId: String = Any().hashCode().toString()
}
