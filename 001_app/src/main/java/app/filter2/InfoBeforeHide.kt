/*
 * Carries the data given to filterConnection; all three fields are required.
 */
package app.filter2

import app.contract.DeviceType2

data class InfoBeforeHide(
    val deviceName: String,
    val deviceType: DeviceType2,
    val isBleExtensionAdvertisement: Boolean,
)
