/*
 * A (Boolean) -> Unit callback, the same shape as onWeakSignalChanged, that logs the value and
 * stores it as the device entry's weakSignalDisabled flag, skipping absent entries.
 */
package app.melvidor

import app.hex.bytesToHex
import app.logging2.ConnectionLog

internal class WeakSignalDisabledHandler(
    private val cache: MelviDorListCacheRepositoryImpl,
    private val deviceId: ByteArray
): (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        ConnectionLog.i("MelviDorListCacheRepository", "onWeakSignalDisabled, weakSignalDisabled: $boolean, deviceId: ${bytesToHex(deviceId)}")
        cache.devices[deviceId]?.weakSignalDisabled = boolean
    }
}
