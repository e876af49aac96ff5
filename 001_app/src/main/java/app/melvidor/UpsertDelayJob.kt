/*
 * Suspends for delayMillis, then clears the device entry's delay flag and logs the hex id. If the
 * job is cancelled during the wait, the flag stays set.
 */
package app.melvidor

import app.hex.bytesToHex
import app.logging2.ConnectionLog
import kotlinx.coroutines.delay

internal class UpsertDelayJob(
    private val delayMillis: Long,
    private val cache: MelviDorListCacheRepositoryImpl,
    private val deviceId: ByteArray
) {
    suspend operator fun invoke() {
        delay(delayMillis)
        cache.devices[deviceId]?.delayState = false
        ConnectionLog.i("MelviDorListCacheRepository", "The delay time has passed. deviceId: ${bytesToHex(deviceId)}")
    }
}
