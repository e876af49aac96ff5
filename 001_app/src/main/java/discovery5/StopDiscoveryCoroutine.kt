/*
 * Suspends until advertiseDiscovery.stopDiscovery() completes, turning its Boolean or its
 * exception into a Result.
 */
package discovery5

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun IosShareDiscovery.stopDiscoveryCoroutine(): Result<Boolean> = suspendCancellableCoroutine { continuation ->
    advertiseDiscovery.stopDiscovery().thenApplyAsync { result ->
        logger.info("stopDiscovery serviceID=tap_share_ios result=$result")
        if (continuation.isActive) {
            continuation.resume(Result.success(result), null)
        }
    }.exceptionally {
        // If cancelled first, the error is only logged.
        logger.error("stopDiscovery error=${it.message}", it)
        if (continuation.isActive) {
            continuation.resume(Result.failure(it), null)
        }
    }
}
