package app.contract

/**
 * Bluetooth device discovery internal result
 *
 * @param name the name id of the discovered device
 * @param address the address id of the discovered device
 * @param isBonded is bond when found device
 */
data class BluetoothDiscoverResult(
    val name: String,
    val address: String,
    val isBonded: Boolean = false
)
