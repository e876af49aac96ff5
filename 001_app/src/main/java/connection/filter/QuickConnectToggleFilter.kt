/*
 * Fails beforeQuery, afterSenseless and afterQuery with QUICK_DEVICE_CONNECT_TOGGLE_OFF whenever
 * toggle.check() returns false. The other three stages always pass. check() is called again at
 * each checking stage, so a connection that passed beforeQuery can still be refused later.
 */
package connection.filter

import app.contract.ErrorCode2
import app.contract.ServiceException
import deviceaccess.ScanCheck
import scanning.ScanChecker

class QuickConnectToggleFilter : ConnectionFilter {

    /**
     * Built once when the filter is constructed and shared by all three checking methods.
     */
    val toggle: ScanCheck = ScanChecker(1)

    override fun beforeGoodbye(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        return if (toggle.check()) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    error = ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF
                )
            )
        }
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        return if (toggle.check()) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    error = ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF
                )
            )
        }
    }

    override fun beforeSenseless(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        return if (toggle.check()) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    error = ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF
                )
            )
        }
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        return Result.success(Unit)
    }
}
