/*
 * Default service discovery parameters: zero duration, with scan mode and PHY both set to 1.
 */
package app.listener2

object ServiceDiscParamDefaults {
    val DEFAULT = ServiceDiscParam(
        bleScanMode = 1,
        bluetoothLePhy = 1,
        durationMillis = 0L
    )
}
