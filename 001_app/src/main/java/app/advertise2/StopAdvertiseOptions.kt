/*
 * Bundles an ErrorCode2 with the AdvertiseTask it applies to.
 */
package app.advertise2

import app.contract.ErrorCode2
import ble.advertise.AdvertiseTask

data class StopAdvertiseOptions(val error: ErrorCode2, val task: AdvertiseTask)
