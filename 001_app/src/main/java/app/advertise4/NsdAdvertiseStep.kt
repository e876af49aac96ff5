/*
 * Step that fails with NSD_ADVERTISE_FAILED_SCREEN_OFF when its checker returns false; each
 * instance builds its own ServiceSmartNetworking checker when it is constructed.
 */
package app.advertise4

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.header.ServiceSmartNetworking

internal class NsdAdvertiseStep : Step {

    private val checker: Checker = ServiceSmartNetworking()

    override fun run(): Result<Unit> {
        return if (checker.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NSD_ADVERTISE_FAILED_SCREEN_OFF))
        }
    }
}
