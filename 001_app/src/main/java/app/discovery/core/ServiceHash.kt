/*
 * Builds six-byte service identifiers by running SHA-256 over combined byte inputs and keeping the
 * first six bytes, then exposes them as hex text or raw bytes. The factory passes either service
 * name and device type, or the source's address bytes followed by those two, to concat, with the
 * strings encoded as UTF-8. If SHA-256 is unavailable, it logs a warning and returns null instead
 * of throwing.
 */
package app.discovery.core

import app.contract.ErrorCode2
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import encoding.ByteCodec
import logging.Logger2 as ServiceSmartNetworking
import app.hex.concat
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Service identifier made of the first six bytes of a SHA-256 digest.
 */
class ServiceHash(private val bytes: ByteArray) {

    /**
     * The hex text is computed on the first read of encoded and then reused.
     */
    private val encodedLazy: Lazy<String> = lazy { ByteCodec.encodeHex(bytes) }
    val encoded: String
        get() = encodedLazy.value

    /**
     * Yields the same array that was passed to the constructor, not a copy, so later changes to it
     * show through.
     */
    internal val rawLazy: Lazy<ByteArray> = lazy { bytes }

    object ServiceHashFactory {
        fun fromStrings(serviceName: String, deviceType: String): ServiceHash? {
            val normalized = concat(
                serviceName.encodeToByteArray(),
                deviceType.encodeToByteArray()
            )
            val hashed = try {
                MessageDigest.getInstance("SHA-256").apply {
                    update(normalized, 0, normalized.size)
                }.digest()
            } catch (throwable: NoSuchAlgorithmException) {
                ServiceSmartNetworking.warning(
                    "HashFunction",
                    "Sha256 NoSuchAlgorithmException, ${throwable.message}"
                )
                null
            }
            // A null digest, caused by a missing algorithm, becomes a null result instead of an
            // exception.
            return hashed?.let { createHash(it) }
        }

        fun fromSource(
            source: ResolvableDeviceId,
            serviceName: String,
            deviceType: String
        ): ServiceHash? {
            // The address bytes come first, so reordering these arguments would change every
            // resulting hash.
            val payload = concat(
                source.addressBytes,
                serviceName.encodeToByteArray(),
                deviceType.encodeToByteArray()
            )
            val hashed = try {
                MessageDigest.getInstance("SHA-256").apply {
                    update(payload, 0, payload.size)
                }.digest()
            } catch (throwable: NoSuchAlgorithmException) {
                ServiceSmartNetworking.warning(
                    "HashFunction",
                    "Sha256 NoSuchAlgorithmException, ${throwable.message}"
                )
                null
            }
            return hashed?.let { createHash(it) }
        }

        private fun createHash(full: ByteArray): ServiceHash {
            // copyOf(6) keeps bytes 0 to 5 of the 32-byte digest; a shorter input would be
            // zero-padded to six bytes.
            val truncated = full.copyOf(6)
            if (truncated.size != 6) {
                throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid service hash.")
            }
            return ServiceHash(truncated)
        }
    }
}
