/*
 * Stops a query or reply advertisement under the same startAdvertiseMutex used when starting,
 * within 3000 ms. It rebuilds the DiscoveryClient identity from the service name and the calling
 * client's package name and pid. It then drops that identity from the matching contract collection
 * and unregisters the service. Only a result failure is logged; a timeout escapes as an exception.
 */
package app.blr

import app.contract.DiscoveryClient
import app.request.AdvertiseType
import app.request.StopAdvOptions
import discovery.usecase.unregisterService
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

internal suspend fun BlrAdvertiser.stopAdvertiseCoroutine(
    advertiseType: AdvertiseType,
    advOptions: StopAdvOptions,
) {
    startAdvertiseMutex.withLock {
        withTimeout(3000) {
            val result = when (advertiseType) {
                AdvertiseType.QUERY -> {
                    // Removal matches by equality with this freshly built client, so all three
                    // fields must equal those of the stored entry.
                    val discoveryClient = DiscoveryClient(
                        advOptions.serviceName,
                        advOptions.beaconClient.pkgName,
                        advOptions.beaconClient.pid,
                    )
                    // The entry is removed before unregisterService runs, so it is gone even if
                    // unregistering fails.
                    queryContracts.remove(discoveryClient)
                    unregisterService(discoveryClient)
                }
                AdvertiseType.REPLY -> {
                    val discoveryClient = DiscoveryClient(
                        advOptions.serviceName,
                        advOptions.beaconClient.pkgName,
                        advOptions.beaconClient.pid,
                    )
                    replyContracts.remove(discoveryClient)
                    // Same steps as QUERY but against replyContracts; the unregisterService result
                    // becomes the logged outcome.
                    unregisterService(discoveryClient)
                }
                else -> Result.failure(
                    BeaconParseException("ignore stop advertise type: $advertiseType"),
                )
            }

            // Errors are only logged here; a TimeoutCancellationException from withTimeout
            // propagates after the lock is released.
            result.onFailure { cause ->
                logger.error(
                    "blr stop advertise: $advertiseType error: ${cause.message}",
                    null,
                )
            }
        }
    }
}
