/*
 * Probes through QuickDeviceCheck, which answers false when the setting is off or cannot be read.
 * In that case it fails with NSD_SCAN_FAILED_SCREEN_OFF; otherwise it succeeds with Unit.
 */
package scan

import app.contract.ErrorCode2
import app.contract.ServiceException

class NsdScanCheck : Checker {

    private val probe: ConnectionProbe = QuickDeviceCheck()

    override fun check(): Result<Any?> {
        if (probe.isAvailable()) {
            return Result.success(Unit)
        } else {
            return Result.failure(
                ServiceException(ErrorCode2.NSD_SCAN_FAILED_SCREEN_OFF)
            )
        }
    }
}
