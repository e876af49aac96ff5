/*
 * Allows a scan when ScanChecker mode 1, the ToggleHolder branch, reports enabled; otherwise fails
 * with a ServiceException carrying SCAN_FAILED_APP_SWITCH_REJECT.
 */
package scanning

import app.contract.ErrorCode2
import app.contract.ServiceException
import deviceaccess.ScanCheck

class AppSwitchGate : ScanGate {
    val checker: ScanCheck = ScanChecker(1)
    override fun check(): Result<Unit> {
        return if (checker.check()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_APP_SWITCH_REJECT))
    }
}
