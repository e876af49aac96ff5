/*
 * Builds the platform ScanFilter list for a scan. It always adds one filter on
 * BleUuids.SERVICE_UUID, narrowed to a single device address when a non-blank address is given.
 */
package app.ble

import android.bluetooth.le.ScanFilter
import app.findmy.FindMyLog
import app.scan.BleUuids

class ScanFilterBuilder {

    val filters = ArrayList<ScanFilter>()

    fun buildFilters(leMacAddress: String?): ArrayList<ScanFilter> {
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes as well.
        filters.clear()
        FindMyLog.logInfo("create scan filter, leMacAddress: $leMacAddress")
        if (leMacAddress == null || leMacAddress.isBlank()) {
            filters.add(
                ScanFilter.Builder()
                    .setServiceUuid(BleUuids.SERVICE_UUID)
                    .build()
            )
        } else {
            filters.add(
                ScanFilter.Builder()
                    .setDeviceAddress(leMacAddress)
                    .setServiceUuid(BleUuids.SERVICE_UUID)
                    .build()
            )
        }

        return filters
    }

}
