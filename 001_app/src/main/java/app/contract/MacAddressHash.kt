/*
 * Builds a 6-byte hash from a resolvable device id and a user id. The address bytes are joined
 * with the UTF-8 bytes of the user id, hashed with SHA-256, and cut to the first 6 bytes. The
 * factory returns null when SHA-256 is unavailable. Equality and hashCode compare the hex text of
 * the stored bytes, computed lazily once per instance.
 */
package app.contract

import app.contract.ErrorCode2 as ErrorCode
import app.codec.bytesToHex
import app.hex.concat
import logging.LogUtil
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MacAddressHash(val macBytes: ByteArray) {

    companion object MacAddressHashFactory {
        /**
         * 将地址与用户id拼接后做SHA-256，取前6字节作为mac hash；
         * SHA-256不可用时返回null。
         */
        fun create(
            resolvableDeviceId: ResolvableDeviceId,
            userId: String
        ): MacAddressHash? {
            val rawSalt = concat(
                resolvableDeviceId.addressBytes,
                userId.encodeToByteArray()
            )
            val length = rawSalt.size
            val digest = try {
                val instance = MessageDigest.getInstance("SHA-256")
                instance.update(rawSalt, 0, length)
                instance.digest()
            } catch (e: NoSuchAlgorithmException) {
                LogUtil.logError("HashFunction", "Sha256 NoSuchAlgorithmException, " + e.message)
                null
            }
            return digest?.run {
                // copyOf(6) keeps bytes 0 to 5 of the 32-byte digest.
                val hashBytes = copyOf(6)
                if (hashBytes.size != 6)
                    throw ServiceException(
                        error = ErrorCode.INTERNAL_ERROR,
                        message = "Invalid mac hash."
                    )
                else MacAddressHash(hashBytes)
            }
        }
    }

    private val hashTextLazy = lazy {
        bytesToHex(macBytes)
    }

    private val macBytesLazy = lazy {
        macBytes
    }

    /**
     * Two instances with the same byte content are equal, even though ByteArray itself compares by
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        val oc = other as? MacAddressHash ?: return false
        return hashTextLazy.value == oc.hashTextLazy.value
    }

    /**
     * This stays consistent with equals because both use the same cached hex string.
     */
    override fun hashCode(): Int = hashTextLazy.value.hashCode()
}
