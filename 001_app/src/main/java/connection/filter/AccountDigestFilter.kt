/*
 * Lets a senseless connection through only when the remote account digest matches the local one,
 * and passes every other stage. afterSenseless checks three things in order: the remote digest is
 * present, the local digest can be fetched, and the two hexAddress values are equal. Each failure
 * is an INTERNAL_ERROR ServiceException with its own message.
 */
package connection.filter

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.codec.CommonUtils
import app.codec.fetchAccountDigest

class AccountDigestFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        val remoteAccountDigest = options.remoteAccountDigest
        if (remoteAccountDigest == null) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "The remote AccountDigest is invalid."
                )
            )
        }
        // fetchAccountDigest returns a Result. If it fails, its cause is dropped and only the
        // fixed message below is reported, so the underlying error never reaches the caller.
        val localAccountDigest = CommonUtils.fetchAccountDigest()
        if (localAccountDigest.isFailure) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "The local AccountDigest is invalid."
                )
            )
        } else if (remoteAccountDigest.hexAddress != localAccountDigest.getOrThrow().hexAddress) {
            // Equality is judged on hexAddress alone, not on the whole DeviceAddress object.
            // getOrThrow cannot throw here, because the failure case has already returned.
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "The remote and local AccountDigest are different."
                )
            )
        }
        return Result.success(Unit)
    }

    override fun beforeSenseless(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        return Result.success(Unit)
    }
}
