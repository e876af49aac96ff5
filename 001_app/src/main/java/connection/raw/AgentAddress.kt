/*
 * Pairs an address with a secret and fingerprints them by SHA-256 over secret + address. equals
 * compares both fields, while hashCode and toString reuse the fingerprint.
 */
package connection.raw

import app.hex.bytesToHex
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import logging.Logger2

open class AgentAddress(val address: String, val secret: String) {
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AgentAddress
        if (address != other.address) return false
        if (secret != other.secret) return false

        return true
    }

    /**
     * Equal objects share both fields and so the same digest string, which keeps this consistent
     * with equals.
     */
    final override fun hashCode(): Int {
        return computeAddressDigest().hashCode()
    }

    final override fun toString(): String {
        return computeAddressDigest()
    }

    /**
     * For a 32-byte SHA-256 digest, startIndex is 28, so bytes 28 to 31 are hex-encoded. An empty
     * fallback digest fails the size check, and that failure, like any other, is logged and
     * returns an empty string.
     */
    fun computeAddressDigest(): String {
        return try {
            val text = secret + address

            val data = text.toByteArray()
            val digest = try {
                val md = MessageDigest.getInstance("SHA-256")
                md.digest(data)
            } catch (e: NoSuchAlgorithmException) {
                ByteArray(0)
            }
            val takeCount = 4

            if (digest.size < takeCount) {
                throw IllegalArgumentException("ByteArray must have at least $takeCount bytes")
            }

            val startIndex = digest.size - takeCount
            bytesToHex(digest.sliceArray(startIndex until digest.size))
        } catch (e: Exception) {
            Logger2.error("AgentAddress", "getAddressDigest error: ${e.message}")
            ""
        }
    }
}
