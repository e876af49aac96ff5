/*
 * Suspending SAM interface that runs on an InterceptorChain and returns an untyped, nullable
 * result.
 */
package connection.intercept

import app.pipeline.InterceptorChain

internal fun interface SuspendConnectionInterceptor {
    suspend fun interceptSuspend(chain: InterceptorChain): Any?
}
