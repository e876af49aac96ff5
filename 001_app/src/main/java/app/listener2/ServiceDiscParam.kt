/*
 * Service discovery duration, BLE scan mode and PHY values, plus an infinite-callback flag that
 * defaults to true.
 */
package app.listener2

data class ServiceDiscParam(
    val durationMillis: Long,
    val bleScanMode: Int,
    val bluetoothLePhy: Int,
    val infiniteCallback: Boolean = true
)
