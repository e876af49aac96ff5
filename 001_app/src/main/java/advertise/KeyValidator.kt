/*
 * Accepts a request only when its key has at least 16 bytes and its deviceId, key and random byte
 * all match the phone cache's entry for the main device. The checks run in that order and stop at
 * the first mismatch. Each mismatch returns a ConnectionException failure with code -1.
 */
package advertise

import app.hex.bytesToHex
import app.ophone.pairing.OPhoneCacheHolder
import connection.ConnectionException

class KeyValidator : AdvertiseCheck {
    override fun validate(request: AdvertiseOptions, current: AdvertiseOptions?): Result<Unit> {
        val key = request.key
        // A 15-byte key fails here; any key of 16 bytes or more passes on to the cache checks.
        if (key.size < 16) {
            return Result.failure(ConnectionException(-1, "[aw]startAdvertise error, key size is not valid(${key.size}."))
        }

        val mainDeviceId = OPhoneCacheHolder.getCache().getMainDevice()
        val deviceId = request.deviceId
        // main deviceId not match
        if (deviceId.isEmpty() || mainDeviceId != deviceId) {
            return Result.failure(ConnectionException(-1, "[aw]startAdvertise error, main deviceId not match."))
        }

        val mainKey = OPhoneCacheHolder.getCache().getKeyHash(mainDeviceId)
        // Only the low 8 bits of the cached int are compared, so a cached 257 matches a random
        // byte of 1.
        val mainRandom = OPhoneCacheHolder.getCache().getCachedInt(mainDeviceId)
        // main key or random not match
        if (mainKey.isNullOrEmpty()
            || mainKey != key.bytesToHex()
            || mainRandom == null
            || mainRandom.toByte() != request.random
        ) {
            return Result.failure(ConnectionException(-1, "[aw]startAdvertise error, key or random not match cache."))
        }
        return Result.success(Unit)
    }
}
