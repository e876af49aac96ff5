/*
 * Derives a fixed four-byte address from a SHA-256 digest of two constant strings joined together.
 * The last four digest bytes become eight hex characters: toString and hashCode return them, and
 * hexToBytes turns them back into bytes. Each failure is logged and yields empty output, an empty
 * string from the digest and then an empty array from hexToBytes. Equality compares only the two
 * constants, so any two instances of this exact class are equal.
 */
package scp

import app.hex.bytesToHex
import app.nfc.log.NfcLog
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

open class AgentAddress {

    private val digestSuffix = "beacon_pair"
    private val digestPrefix = "com.example.connect"

    private fun computeAddressDigest(): String {
        return try {
            val addressBytes = (digestPrefix + digestSuffix).toByteArray()
            val fullDigest = try {
                val md = MessageDigest.getInstance("SHA-256")
                md.digest(addressBytes)
            } catch (e: NoSuchAlgorithmException) {
                ByteArray(0)
            }
            require(fullDigest.size >= 4) { "ByteArray must have at least 4 bytes" }
            // For a 32-byte digest this takes indices 28 to 31.
            val truncatedDigest = fullDigest.sliceArray((fullDigest.size - 4)..(fullDigest.size - 1))
            truncatedDigest.bytesToHex()
        } catch (ex: Exception) {
            NfcLog.logError("AgentAddress", "getAddressDigest error: ${ex.message}")
            ""
        }
    }

    fun hexToBytes(): ByteArray {
        val hex = computeAddressDigest()
        if (hex.isEmpty() || !Pattern.compile("^[a-fA-F0-9]+$").matcher(hex).matches()) {
            return ByteArray(0)
        }
        return try {
            // Each pair of hex characters becomes one byte, so eight characters give four bytes.
            ByteArray(hex.length / 2) { index ->
                hex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
            }
        } catch (e: NumberFormatException) {
            NfcLog.logError("StringExt", e.toString())
            ByteArray(0)
        }
    }

    override fun hashCode(): Int {
        return computeAddressDigest().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AgentAddress

        if (digestSuffix != other.digestSuffix) return false
        if (digestPrefix != other.digestPrefix) return false

        return true
    }

    override fun toString(): String {
        return computeAddressDigest()
    }
}
