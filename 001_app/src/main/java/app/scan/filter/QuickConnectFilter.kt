/*
 * Passes a scan request when the ScanChecker gate's check succeeds, and otherwise fails it with
 * the quick-device-connect reject code; the request itself is not inspected.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import deviceaccess.ScanCheck
import scanning.ScanChecker

internal class QuickConnectFilter : ScanFilterStage {
    private val gate: ScanCheck = ScanChecker(1)

    override fun filter(request: ScanRequest): Result<Unit> =
        if (gate.check()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_QUICK_DEVICE_CONNECT_REJECT))
}
