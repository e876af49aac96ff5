/*
 * Awaits a pairing retry result and returns its value, rethrowing its failure, or a
 * ConnectionException with code -1.
 */
package app.cloud2

import connection.ConnectionException
import kotlinx.coroutines.Deferred

suspend fun waitToGetRetry(deferred: Deferred<Result<Any>>): Any? {
    val ret = deferred.await()
    if (ret.isFailure) {
        throw ret.exceptionOrNull() ?: ConnectionException(
            -1, "unknown pair error!"
        )
    }
    return ret.getOrNull()
}
