/*
 * Carries the device data given to filterDialog; MultiScreenFeatureFilter compares advertiseType
 * against fast-pair protocol types.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.IntValued

data class InfoBeforeDialog(
    val deviceName: String,
    val deviceType: DeviceType2,
    val defaultHide: Boolean? = null,
    val silentReconnect: Boolean = false,
    val advertiseType: IntValued,
)
