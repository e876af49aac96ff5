/*
 * Callback that clears the delay flag of the device's cache entry and logs the hex id; it does
 * nothing to the cache when no entry exists.
 */
package app.melvidor

import app.hex.bytesToHex
import app.logging2.ConnectionLog

internal class ResetDelayAction(
    private val cache: MelviDorListCacheRepositoryImpl,
    private val deviceId: ByteArray
): () -> Unit {
    override fun invoke() {
        cache.devices[deviceId]?.delayState = false
        ConnectionLog.i("MelviDorListCacheRepository", "onResetDelay, deviceId: ${bytesToHex(deviceId)}")
    }
}
