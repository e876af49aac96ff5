/*
 * Derives a compact address from a namespace and channel by joining them, hashing the result with
 * SHA-256 and keeping the last four digest bytes. toString returns that digest as a hex string,
 * and toBytes returns it as raw bytes. equals compares the two fields while hashCode hashes the
 * derived string, so equal addresses always share a hash code.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.sdk.internal.ext.byteArrayToHexStr
import com.oplus.pantaconnect.sdk.internal.ext.hexStrToByteArray
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private const val AGENT_ADDRESS_SIZE = 4

/**
 * [AgentAddress] 是由 [namespace] 与 [channel] 组成的抽象地址, 取二者拼接后 SHA-256 摘要的末 4 字节作为地址.
 *
 * @see extractLast32Bits
 */
open class AgentAddress(val channel: String, val namespace: String? = null) {

    /**
     * Rejects arrays shorter than four bytes; a full SHA-256 digest is 32 bytes, so the bytes at
     * indices 28 to 31 are kept.
     */
    private fun extractLast32Bits(bytes: ByteArray): ByteArray {
        if (bytes.size < AGENT_ADDRESS_SIZE) {
            throw IllegalArgumentException("ByteArray must have at least 4 bytes")
        }
        val lastFour = bytes.takeLast(AGENT_ADDRESS_SIZE)
        return ByteArray(4) { i -> lastFour[i] }
    }

    private fun getAddressDigest(): String {
        return try {
            // A null namespace is joined as the text "null", so AgentAddress("x") hashes "nullx".
            val content = namespace + channel
            // Any exception, including the one extractLast32Bits throws for an empty digest, turns
            // the result into "".
            val digest = content.toByteArray().sha256()
            extractLast32Bits(digest).byteArrayToHexStr()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns an empty array when SHA-256 is unavailable, which extractLast32Bits then rejects.
     */
    private fun ByteArray.sha256(): ByteArray =
        try {
            MessageDigest.getInstance("SHA-256").digest(this)
        } catch (e: NoSuchAlgorithmException) {
            byteArrayOf()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass makes an instance of a subclass never equal to a plain AgentAddress,
        // even with the same fields.
        if (javaClass != other?.javaClass) return false

        other as AgentAddress

        if (channel != other.channel) return false
        if (namespace != other.namespace) return false

        return true
    }

    override fun hashCode(): Int {
        return getAddressDigest().hashCode()
    }

    /**
     * An empty digest gives an empty byte array instead of being parsed as hex.
     */
    fun toBytes(): ByteArray {
        return getAddressDigest().let { digest ->
            if (digest.isEmpty()) byteArrayOf() else digest.hexStrToByteArray()
        }
    }

    override fun toString(): String {
        return getAddressDigest()
    }


}
