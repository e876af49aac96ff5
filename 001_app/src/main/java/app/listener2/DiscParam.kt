/*
 * Device discovery duration in milliseconds and a BLE scan mode value.
 */
package app.listener2

data class DiscParam(
    val durationMillis: Long,
    val bleScanMode: Int
)
