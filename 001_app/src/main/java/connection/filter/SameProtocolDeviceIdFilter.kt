/*
 * Refuses a remote whose ProtocolDeviceId equals this device's own. afterSenseless, afterQuery and
 * afterGoodbye run the same two checks, and the before stages pass. A missing remote id fails with
 * INTERNAL_ERROR. An equal deviceIdHex fails with LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID.
 */
package connection.filter

import app.contract.ErrorCode2
import app.contract.ServiceException
import deviceid.LocalDeviceId

class SameProtocolDeviceIdFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        val remoteProtocolDeviceId = options.remoteProtocolDeviceId
        // The null check comes first because the options classes default remoteProtocolDeviceId to
        // null. A caller that omits it gets INTERNAL_ERROR rather than a comparison.
        if (remoteProtocolDeviceId == null) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "The remote ProtocolDeviceId is invalid."
                )
            )
        } else if (remoteProtocolDeviceId.deviceIdHex == LocalDeviceId.getProtocolDeviceId().deviceIdHex) {
            // Although the code's name says NO_ERROR, it is returned as Result.failure, so
            // isFailure is true for it as well.
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun beforeSenseless(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        val remoteProtocolDeviceId = options.remoteProtocolDeviceId
        if (remoteProtocolDeviceId == null) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "The remote ProtocolDeviceId is invalid."
                )
            )
        } else if (remoteProtocolDeviceId.deviceIdHex == LocalDeviceId.getProtocolDeviceId().deviceIdHex) {
            // These are the same two checks in the same order as afterSenseless.
            // LocalDeviceId.getProtocolDeviceId() is read on each call, not cached.
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID,
                )
            )
        }
        return Result.success(Unit)
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        val remoteProtocolDeviceId = options.remoteProtocolDeviceId
        // afterGoodbye repeats the identical rule, so all three copies must change together.
        if (remoteProtocolDeviceId == null) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "The remote ProtocolDeviceId is invalid."
                )
            )
        } else if (remoteProtocolDeviceId.deviceIdHex == LocalDeviceId.getProtocolDeviceId().deviceIdHex) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID,
                )
            )
        }
        return Result.success(Unit)
    }
}
