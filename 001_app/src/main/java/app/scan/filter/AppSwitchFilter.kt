/*
 * Scan filter stage that passes a request only while its PowerGate allows it, and otherwise fails
 * it with the app-switch reject error code.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.util.AnnotationHelper

internal class AppSwitchFilter : ScanFilterStage {
    private val gate: PowerGate = AnnotationHelper()

    override fun filter(request: ScanRequest): Result<Unit> =
        if (gate.allow()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_APP_SWITCH_REJECT))
}
