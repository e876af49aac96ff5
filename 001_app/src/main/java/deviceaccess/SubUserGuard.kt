package deviceaccess

import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.mapping.AppUtils

/** Rejects connections in sub-user mode when the check fails. */
class SubUserGuard : ConnectionGuard {
    val guard: ScanCheck = SystemUserCheck()

    /**
     * A false check becomes a failure carrying SUB_USER_MODE_REJECT rather than an exception.
     */
    override fun check(): Result<Unit> =
        if (guard.check()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode.SUB_USER_MODE_REJECT))
}
