/*
 * Refuses the three before stages with LAN_ERROR_NON_SYSTEM_USER whenever
 * PantaUtils.isSettingEnabled() returns false, and lets the three after stages pass. The setting
 * is read afresh on each call, not cached, so a change is seen at the next stage that checks it.
 */
package connection.filter

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.proto.PantaUtils

class NonSystemUserFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        if (!PantaUtils.isSettingEnabled()) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_NON_SYSTEM_USER,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        if (!PantaUtils.isSettingEnabled()) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_NON_SYSTEM_USER,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeSenseless(): Result<Unit> {
        // This is the same check as in beforeGoodbye and beforeQuery, so a change to the rule must
        // be made in all three methods.
        if (!PantaUtils.isSettingEnabled()) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_NON_SYSTEM_USER,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        return Result.success(Unit)
    }
}
