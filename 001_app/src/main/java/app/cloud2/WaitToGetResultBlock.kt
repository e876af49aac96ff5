/*
 * Awaits the deferred Result and unwraps it: a success gives its value, which may be null, and a
 * failure is rethrown.
 */
package app.cloud2

import connection.ConnectionException
import kotlinx.coroutines.Deferred

private suspend fun <T> waitToGetResult(
    deferred: Deferred<Result<T?>>,
): T? {
    val result = deferred.await()
    if (result.isFailure) {
        throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
    }
    return result.getOrThrow()
}
