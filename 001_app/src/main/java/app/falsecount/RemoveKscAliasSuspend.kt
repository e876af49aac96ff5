/*
 * Removes one KSC alias for a device. It drops the key from the repository's in-memory cache and,
 * when a key was cached, logs a masked MD5 digest of it. It then asks the repository to remove the
 * alias from storage.
 */
package app.falsecount

import util.AddressFormatter
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import java.security.MessageDigest
import javax.crypto.SecretKey

class RemoveKscAliasSuspend(
    private val repository: KscRepositoryImpl,
    private val deviceId: String,
    private val kscAlias: String
) {
    suspend fun run() {
        val tag = KscRepositoryImpl.logTag

        val cache = repository.kscCache.value
        // Null when the device has no cache entry or the alias is not in it.
        val key = (cache[deviceId] as MutableMap<String, SecretKey>?)?.remove(kscAlias)

        if (null != key) {
            // only a digest of the key material is logged
            val kscDigest = MessageDigest.getInstance("MD5").digest(key.encoded).bytesToHex()
            ConnectionLog.logConnectionInfoWithTag(tag, "removeKsc cache, deviceId = ${AddressFormatter.mask(deviceId)}; ksc(md5) = ${AddressFormatter.mask(kscDigest)}; kscAlias = ${AddressFormatter.mask(kscAlias)}")
        }
        // Runs whether or not the cache held the key.
        repository.removeKsc(deviceId, kscAlias)
    }
}
