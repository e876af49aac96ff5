/*
 * Turns a raw connection result into the resumption of a coroutine waiting for a
 * SystemScpConnection. A connection of that type is delivered, any other connection type is closed
 * and turned into a failure, and an error is passed through unchanged.
 */
package beacon.pair

import beacon.pair.BeaconPairManager.LOGGER
import connection.raw.RawConnection
import error.codes.CodedException
import kotlinx.coroutines.CancellableContinuation
import scp.SystemScpConnection

class ConnectionResultCallback(
    private val resultSink: CancellableContinuation<Result<SystemScpConnection>>
) : (Result<RawConnection>) -> Unit {

    override fun invoke(result: Result<RawConnection>) {
        if (result.isSuccess) {
            result.getOrThrow().let {
                if (it is SystemScpConnection) {
                    LOGGER.warn("get the connection: $it")
                    val res: Result<SystemScpConnection> = Result.success(it)
                    // Resuming a continuation that has already completed would throw, so an
                    // inactive one receives no value and the connection is closed instead.
                    if (resultSink.isActive) {
                        // If the waiter is cancelled before it receives the value, the
                        // cancellation handler closes the connection so it is not left open.
                        resultSink.resume(res) { _ -> it.close() }
                    } else {
                        it.close()
                    }
                } else {
                    LOGGER.info("not a system scp connection, return")
                    it.close()
                    val res: Result<SystemScpConnection> = Result.failure(
                        CodedException("not a system scp connection", 1)
                    )
                    if (resultSink.isActive) {
                        resultSink.resume(res, null)
                    }
                }
            }
        }
        result.exceptionOrNull()?.let {
            LOGGER.warn("connection result is false, return")
            val res: Result<SystemScpConnection> = Result.failure(it)
            if (resultSink.isActive) {
                resultSink.resume(res, null)
            }
        }
    }
}
