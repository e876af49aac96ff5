/*
 * Refuses afterSenseless and afterQuery with LAN_ERROR_DEVICE_NAME_IS_BLANK when the local device
 * name in their options is blank. The other four stages always pass.
 */
package connection.filter

import app.contract.ErrorCode2
import app.contract.ServiceException

class BlankDeviceNameFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        // isBlank is true for an empty string and for whitespace only, such as three spaces. The
        // options classes default the name to an empty string, so a caller that omits it fails
        // here.
        if (options.localDeviceName.isBlank()) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_DEVICE_NAME_IS_BLANK,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun beforeSenseless(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        if (options.localDeviceName.isBlank()) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_DEVICE_NAME_IS_BLANK,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        return Result.success(Unit)
    }
}
