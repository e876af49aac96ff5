/*
 * Starts NFC discovery for service ID tap_share_ios through ServiceDiscovery with the SAME_SERVICE
 * filter. It suspends until the returned future completes, then returns Result.success with its
 * Boolean or Result.failure with its exception.
 */
package discovery5

import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscovery
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscoveryOptions
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceFilter
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun IosShareDiscovery.awaitStartDiscovery(): Result<Boolean> =
    suspendCancellableCoroutine { continuation ->
        ServiceDiscovery.startServiceDiscovery(
            advertiseDiscovery,
            "tap_share_ios",
            ServiceDiscoveryOptions(
                DiscoveryStrategy.NFC,
                ServiceFilter.SAME_SERVICE
            ),
            shareDiscoveryCallback
        ).thenApplyAsync { result ->
            logger.info("startDiscovery serviceID=tap_share_ios result=$result")
            // Resume only while the caller still waits; after cancellation the result is just
            // logged and dropped.
            if (continuation.isActive) {
                continuation.resume(Result.success(result), null)
            }
        }.exceptionally {
            // This also catches a throw from the apply stage, so failures come back as a value
            // rather than being thrown.
            logger.error("startDiscovery error=${it.message}", it)
            if (continuation.isActive) {
                continuation.resume(Result.failure(it), null)
            }
        }
    }
