/*
 * Suspends until detectionDiscovery.stopAdvertising() completes, turning its Boolean or its
 * exception into a Result.
 */
package discovery5

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun IosShareDiscovery.stopAdvertiseCoroutine(): Result<Boolean> = suspendCancellableCoroutine { continuation ->
    detectionDiscovery.stopAdvertising().thenApplyAsync { result ->
        logger.info("stopAdvertise serviceID=tap_share_ios result=$result")
        if (continuation.isActive) {
            continuation.resume(Result.success(result), null)
        }
    }.exceptionally {
        // If cancelled first, the error is only logged.
        logger.error("stopAdvertise error=${it.message}", it)
        if (continuation.isActive) {
            continuation.resume(Result.failure(it), null)
        }
    }
}
