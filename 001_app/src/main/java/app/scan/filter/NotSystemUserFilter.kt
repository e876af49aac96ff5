/*
 * Lets a scan request through only while its ToggleCondition gate allows it, and otherwise fails
 * it with the not-system-user scan error.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException

internal class NotSystemUserFilter : ScanFilterStage {
    private val gate: PowerGate = ToggleCondition(1)

    override fun filter(request: ScanRequest): Result<Unit> =
        if (gate.allow()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_NOT_SYSTEM_USER))
}
