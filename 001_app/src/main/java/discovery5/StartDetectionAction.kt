/*
 * Starts BLE service discovery under "ios_detection" with any service filter and a wakeup target,
 * reporting results through detectionCallback. The callback-based outcome becomes a suspending
 * Result. The shared started flag mirrors the outcome, so other code reading it sees true only
 * after a successful start.
 */
package discovery5

import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscovery
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscoveryOptions
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceFilter
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun IosShareDiscovery.startDetectionAction(): Result<Boolean> =
    suspendCancellableCoroutine { cont ->
        ServiceDiscovery.startServiceDiscovery(
            discovery = shareDiscovery,
            serviceId = "ios_detection",
            options = ServiceDiscoveryOptions(
                discoveryStrategy = DiscoveryStrategy.BLE,
                serviceFilter = ServiceFilter.ANY_SERVICE,
                wakeup = Wakeup(
                    1,
                    "com.heytap.accessory",
                    "com.oplus.interconnect.service.TAP_SHARE_DISCOVERY"
                )
            ),
            callback = detectionCallback,
        ).thenApplyAsync {
            logger.debug("startDetection serviceID=ios_detection result=$it")
            // started takes the returned Boolean, so a start call that completes with false also
            // leaves the flag false.
            started.set(it)
            if (cont.isActive) {
                cont.resume(Result.success(it), null)
            }
        }.exceptionally {
            logger.error("startDetection error=${it.message}", it)
            // On an exception the flag is reset to false before the failure is delivered, so it
            // never stays true after an error.
            started.set(false)
            if (cont.isActive) {
                cont.resume(Result.failure(it), null)
            }
        }
    }
