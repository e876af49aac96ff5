/*
 * Step that turns a Checker's boolean into a Result. Its checker is the CommonUtils object itself,
 * so all instances share it, and a failure is returned rather than thrown.
 */
package app.advertise4

import utils.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException

/**
 * Fails with NO_CONNECT_NETWORK_REJECT when the utils.CommonUtils checker returns false.
 */
internal class NetworkConnectStep : Step {

    private val checker: Checker = CommonUtils

    override fun run(): Result<Unit> {
        return if (checker.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NO_CONNECT_NETWORK_REJECT))
        }
    }
}
