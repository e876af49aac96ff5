/*
 * Suspends on the deferred Result and returns its possibly null value; on failure, its exception
 * is thrown to the caller.
 */
package app.cloud2

import connection.ConnectionException
import kotlinx.coroutines.Deferred

private suspend fun <T> waitToGet(
    deferred: Deferred<Result<T?>>,
): T? {
    val result = deferred.await()
    if (result.isFailure) {
        throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
    }
    return result.getOrThrow()
}
