/*
 * Pairs a possibly null device address with an integer type, as carried by
 * BluetoothDevice2.getTag.
 */
package bluetooth3

data class BluetoothAddressWithType(
    val address: String?,
    val type: Int
)
