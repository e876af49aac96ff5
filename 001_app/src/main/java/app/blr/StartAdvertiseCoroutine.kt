/*
 * Starts a reply or query advertisement for a beacon packet while holding startAdvertiseMutex.
 * Stop takes the same mutex, so these starts and stops never overlap.
 */
package app.blr

import app.request.AdvertiseType
import app.request.BeaconPacket
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

internal suspend fun BlrAdvertiser.startAdvertiseCoroutine(
    advertiseType: AdvertiseType,
    beaconPacket: BeaconPacket,
) {
    startAdvertiseMutex.withLock {
        // Limits the whole start to 3000 ms. On expiry, withTimeout throws
        // TimeoutCancellationException, and the mutex is released as the block unwinds.
        withTimeout(3000) {
            val result = when (advertiseType) {
                AdvertiseType.REPLY -> startReply(beaconPacket)
                AdvertiseType.QUERY -> startQuery(beaconPacket)
                else -> Result.failure(
                    BeaconParseException("ignore advertise type: $advertiseType"),
                )
            }

            // Failures, including unsupported types, are logged and dropped, so callers never see
            // the Result.
            result.onFailure { cause ->
                logger.error(
                    "blr start advertise: $advertiseType, error: ${cause.message}",
                    null,
                )
            }
        }
    }
}
