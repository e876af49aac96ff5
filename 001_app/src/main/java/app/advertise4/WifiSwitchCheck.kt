/*
 * Step that fails with WIFI_SWITCH_REJECT when its own app.format.CommonUtils checker returns
 * false; the failure is returned, not thrown.
 */
package app.advertise4

import app.contract.ErrorCode2
import app.contract.ServiceException

internal class WifiSwitchCheck : Step {

    private val checker: Checker = app.format.CommonUtils()

    override fun run(): Result<Unit> {
        return if (checker.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.WIFI_SWITCH_REJECT))
        }
    }
}
