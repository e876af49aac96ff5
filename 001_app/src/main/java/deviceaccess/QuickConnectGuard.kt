/*
 * Implements ConnectionGuard by asking a ScanChecker built with 1. A true answer gives success,
 * and a false one fails with a ServiceException carrying QUICK_DEVICE_CONNECT_REJECT.
 */
package deviceaccess

import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import scanning.ScanChecker

/** Guards quick-connect attempts via the scan checker. */
class QuickConnectGuard : ConnectionGuard {
    val guard: ScanCheck = ScanChecker(1)

    override fun check(): Result<Unit> =
        if (guard.check()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode.QUICK_DEVICE_CONNECT_REJECT))
}
