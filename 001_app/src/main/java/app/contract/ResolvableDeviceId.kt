/*
 * Builds and checks six-byte device ids made of a random three-byte nonce plus the first three
 * bytes of SHA-256 over that nonce and a ProtocolDeviceId's bytes. The companion factory creates
 * ids from an identity, at random, or from bytes after a length check, and matchesIdentity reruns
 * the hash with the stored nonce. Equality and hashing follow byte content.
 */
package app.contract

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import app.hex.ByteArrayExtKt2
import di.definition.DefinitionException
import discovery.usecase.DiscoveryQuery
import encoding.ByteCodec
import encoding.ParsingUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

class ResolvableDeviceId(val rawAddress: ByteArray) {

    val addressBytes by lazy { rawAddress }

    /**
     * Example: hex A1B2C3D4E5F6 has twelve characters, so the first six are hidden, giving
     * **D4E5F6.
     */
    val maskedAddress by lazy {
        ParsingUtils.maskLeadingHalf(hexAddress)
    }

    val hexAddress by lazy {
        ByteCodec.encodeHex(rawAddress)
    }

    /**
     * Content equality matches hashCode, so equal ids work as set or map keys.
     */
    override fun equals(other: Any?): Boolean =
        when {
            other !is ResolvableDeviceId -> false
            this === other -> true
            else -> rawAddress.contentEquals(other.rawAddress)
        }

    override fun hashCode(): Int = rawAddress.contentHashCode()

    // The id is a 3-byte nonce followed by the first 3 bytes of SHA-256(nonce + device id).
    fun matchesIdentity(protocolDeviceId: ProtocolDeviceId): Boolean {
        val hash = ByteArrayExtKt2.concat(rawAddress.copyOf(3), protocolDeviceId.deviceIdCopy)

        val digest = try {
            val instance = MessageDigest.getInstance("SHA-256")
            instance.update(hash, 0, hash.size)
            instance.digest()
        } catch (e: NoSuchAlgorithmException) {
            ServiceSmartNetworking.warning("HashFunction", "Sha256 NoSuchAlgorithmException, " + e.message)
            null
        }
        // Because both sides share the nonce, only the last three bytes are really compared;
        // without SHA-256 the result is false.
        return digest?.let {
            ByteArrayExtKt2.concat(rawAddress.copyOf(3), digest.copyOf(3)).contentEquals(rawAddress)
        } ?: false
    }

    override fun toString(): String = hexAddress

    companion object ResolvableDeviceIdFactory {

        val random = SecureRandom()

        fun createRandom(): ResolvableDeviceId {
            // The lazy wrapper is read at once; a missing DiscoveryQuery in the container registry
            // throws DefinitionException.
            val discoveryQuery = lazy {
                ServiceContainer.context.registry.getOrNull(DiscoveryQuery::class.java)
                    ?: throw DefinitionException("can not resolve class: ${DiscoveryQuery::class.java.name}")
            }.value
            val protocolDeviceId: ProtocolDeviceId? = discoveryQuery.query().getOrNull() as? ProtocolDeviceId

            // An identity-derived id is preferred; six random bytes are the fallback when the
            // query yields no ProtocolDeviceId.
            return protocolDeviceId?.let {
                fromIdentity(it)
            } ?: kotlin.run {
                fromBytes(ByteArray(6).apply { random.nextBytes(this) })
            }
        }

        fun createZero(): ResolvableDeviceId =
            fromBytes(ParsingUtils.parseHex( "000000000000"))

        /**
         * Only six-byte arrays are accepted; any other length throws ServiceException, so every
         * factory result has that size.
         */
        fun fromBytes(byteArray: ByteArray): ResolvableDeviceId =
            if (byteArray.size != 6) {
                throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid resolvable device id.")
            } else {
                ResolvableDeviceId(byteArray)
            }

        fun fromIdentity(protocolDeviceId: ProtocolDeviceId): ResolvableDeviceId {
            // A fresh nonce per call makes repeated ids for one identity differ, yet each one
            // passes matchesIdentity.
            val nonce = ByteArray(3).apply { random.nextBytes(this) }
            val hash = ByteArrayExtKt2.concat(nonce, protocolDeviceId.deviceIdCopy)
            val digest = try {
                val instance = MessageDigest.getInstance("SHA-256")
                instance.update(hash, 0, hash.size)
                instance.digest()
            } catch (e: NoSuchAlgorithmException) {
                ServiceSmartNetworking.warning("HashFunction", "Sha256 NoSuchAlgorithmException, " + e.message)
                null
            }

            return digest?.let {
                fromBytes(ByteArrayExtKt2.concat(nonce, digest.copyOf(3)))
            } ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "ResolvableDeviceId create failed. Digest is empty.")
        }
    }
}
