/*
 * Carries the device data given to filterDevice; only deviceName is required, rssi defaults to 0,
 * and the other signal readings default to null.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.NamingService

data class InfoBeforeDispatch(
    val deviceName: String,
    val rssi: Int = 0,
    val assetRssi: Int? = null,
    val senseRssi: Int? = null,
    val reconnectRssi: Int? = null,
    val senselessRssi: Int? = null,
    val deviceType: DeviceType2 = DeviceType2.UNSPECIFIED,
    val namingService: NamingService? = null,
)
