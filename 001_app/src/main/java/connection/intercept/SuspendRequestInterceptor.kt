/*
 * Suspending SAM interface taking a RouteGroup and returning an untyped, nullable result.
 */
package connection.intercept

import app.pipeline.RouteGroup

internal fun interface SuspendRequestInterceptor {
    suspend fun interceptSuspend(group: RouteGroup): Any?
}
