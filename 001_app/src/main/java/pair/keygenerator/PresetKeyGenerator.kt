/*
 * Runs one side of a key-based pairing exchange over a Connector2 and hands the agreed SharedBytes
 * to whoever awaits generateKey. On the SEEKER side, generateKey first calls
 * prepareClientRequestMessage. That derives a 16-byte key by ECDH between a fresh local EC key
 * pair and the provider public key stored in config for the remote model id, then sends an
 * encrypted type-2 payload. A type-3 reply arriving through onPayloadReceive is decrypted with
 * that key, and its kind decides whether deliverResult completes the shared deferred or an error
 * is raised.
 */
package pair.keygenerator

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import peldato.config.AssetResourceRepository
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.Payload2
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairNetworkError
import app.pair.error.PairPublicKeyEmptyError
import app.pair.error.PairRejectedError
import app.pair.error.PairRoleError
import app.pair.error.PairSharedKeyError
import app.pair.error.PairTimeoutError
import app.hex.concat
import hex.hexToBytes
import hex.parseAddress
import app.keystore.AesCipher
import kotlinx.coroutines.CompletableDeferred
import logging.Logger2
import app.logging2.ConnectionLog
import pairing.packets.AcceptState
import pair2.AuthMode
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairingCallback
import pair2.SharedBytes
import app.header.ServiceSmartNetworking as PacketParser
import pairing.exceptions.InvalidMessageException
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyAgreement

class PresetKeyGenerator(
    private val connection: Connector2,
    private val role: DeviceRole,
    private val session: PairRequest
) : PairingCallback {
    /**
     * Set only by prepareClientRequestMessage; while it is null, deliverResult fails with
     * PairSharedKeyError code 3.
     */
    private var presetKey: SharedBytes? = null
    /**
     * Completed at most once: complete on an already completed deferred is ignored, so the first
     * success or failure is what generateKey returns.
     */
    private val resultChannel = CompletableDeferred<Result<SharedBytes>>()
    /**
     * Stays empty until generateSharedSecretKey stores the 64-byte X||Y local public key.
     */
    private var publicKeyBytes = ByteArray(0)
    private val sessionKeys: MutableMap<String, ByteArray> = ConcurrentHashMap()

    override suspend fun onPayloadReceive(payload: Payload2) {
        try {
            // Type 2 goes to the provider handler and type 3 to the seeker handler; any other type
            // is ignored and leaves the result pending.
            if (payload.type.toInt() == 2) {
                handleClientRequest(payload)
            } else if (payload.type.toInt() == 3) {
                handleClientMessage(payload)
            }
        } catch (e: ConnectionException) {
            this.resultChannel.complete(Result.failure(e))
        }
    }

    fun deliverResult() {
        val sharedBytes = this.presetKey
        if (sharedBytes != null) {
            this.resultChannel.complete(Result.success(sharedBytes))
            return
        }
        this.resultChannel.complete(Result.failure(PairSharedKeyError(null, 3)))
    }

    /**
     * A seeker sends its request before waiting; a provider sends nothing here and only waits for
     * incoming payloads to complete the result.
     */
    override suspend fun generateKey(): SharedBytes {
        if (this.role == DeviceRole.SEEKER) {
            prepareClientRequestMessage()
        }
        val receive = this.resultChannel.await()
        if (receive.isFailure) {
            throw receive.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        return receive.getOrThrow()
    }

    suspend fun generateSharedSecretKey(): ByteArray? {
        val keyPair = AesCipher.generateKeyPair() ?: throw InvalidMessageException(3, 0, null)
        val ecPublicKey = keyPair.public as ECPublicKey
        val ownPublicKeyBytes = ByteArray(64)
        var xBytes = ecPublicKey.w.affineX.toByteArray()
        var yBytes = ecPublicKey.w.affineY.toByteArray()
        // Each coordinate is brought to exactly 32 bytes: a leading sign byte is dropped, short values are left-padded.
        if (xBytes.size != 32) {
            // Example: a 33-byte array from toByteArray keeps indices 1 to 32, and a 31-byte array
            // is copied to offset 1 of a zeroed 32-byte array.
            if (xBytes.size > 32) {
                xBytes = Arrays.copyOfRange(xBytes, xBytes.size - 32, xBytes.size)
            } else {
                val padded = ByteArray(32)
                System.arraycopy(xBytes, 0, padded, 32 - xBytes.size, xBytes.size)
                xBytes = padded
            }
        }
        if (yBytes.size != 32) {
            if (yBytes.size > 32) {
                yBytes = Arrays.copyOfRange(yBytes, yBytes.size - 32, yBytes.size)
            } else {
                val padded = ByteArray(32)
                System.arraycopy(yBytes, 0, padded, 32 - yBytes.size, yBytes.size)
                yBytes = padded
            }
        }
        System.arraycopy(xBytes, 0, ownPublicKeyBytes, 0, xBytes.size)
        System.arraycopy(yBytes, 0, ownPublicKeyBytes, xBytes.size, yBytes.size)
        // Stored before the provider key lookup, so publicKeyBytes is set even if the method later
        // returns null or throws.
        this.publicKeyBytes = ownPublicKeyBytes
        val providerPublicKeyBytes = getProviderPublicKeyBytes(this.session.remoteDevice.modelId)
            ?: throw PairPublicKeyEmptyError()
        // The provider point is built on the same curve parameters as the freshly generated local
        // key, so both ECDH keys share one curve.
        val params = (keyPair.public as ECPublicKey).params
        var publicKey: PublicKey? = null
        // Only a 64-byte X||Y key is used. Any other length leaves publicKey null, and the method
        // returns null.
        if (providerPublicKeyBytes.size == 64) {
            val providerX = Arrays.copyOfRange(providerPublicKeyBytes, 0, 32)
            val providerY = Arrays.copyOfRange(providerPublicKeyBytes, 32, 64)
            try {
                // BigInteger(1, ...) reads each half as unsigned, so a high first byte is not
                // taken as negative; a point the factory refuses is only logged.
                publicKey = KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(ECPoint(BigInteger(1, providerX), BigInteger(1, providerY)), params))
            } catch (e: Exception) {
                Logger2.error(e.message.toString())
            }
        }
        val privateKey = keyPair.private
        // On every failure path this array stays empty, and the method returns null.
        var sharedSecret = ByteArray(0)
        if (privateKey == null) {
            Logger2.debug("SecurityUtils", "prik is null")
        } else if (publicKey == null) {
            Logger2.debug("SecurityUtils", "pubk is null")
        } else {
            try {
                val keyAgreement = KeyAgreement.getInstance("ECDH")
                keyAgreement.init(privateKey)
                keyAgreement.doPhase(publicKey, true)
                // The raw ECDH secret is hashed to 32 bytes. Only InvalidKeyException and
                // NoSuchAlgorithmException are caught; other exceptions propagate.
                sharedSecret = MessageDigest.getInstance("SHA-256").digest(keyAgreement.generateSecret())
                // The first 16 bytes of the SHA-256 digest serve as the key.
                sharedSecret = Arrays.copyOfRange(sharedSecret, 0, 16)
            } catch (e2: InvalidKeyException) {
                Logger2.error(e2.message.toString())
            } catch (e3: NoSuchAlgorithmException) {
                Logger2.error(e3.message.toString())
            }
        }
        return if (sharedSecret.isEmpty()) null else sharedSecret
    }

    suspend fun getProviderPublicKeyBytes(modelId: ByteArray): ByteArray? {
        // A new lazy is built on every call, so .value resolves the repository from the service
        // container each time.
        val assetResourceRepository = lazy(ResourceServiceLookup).value as AssetResourceRepository
        // The 3-byte check runs after the repository is resolved, so a resolution failure is
        // thrown first.
        if (modelId.size != 3) {
            throw ServiceException(ErrorCode2.MODEL_ID_INVALID, null)
        }
        // A failed query becomes null through getOrNull, and a missing resource or publicKey also
        // passes null on to hexToBytes.
        val queryConfigResource = assetResourceRepository.queryConfigResource(ModelId(modelId)).getOrNull()
        val publicKey = queryConfigResource?.resourceData?.publicKey
        return hexToBytes(publicKey)
    }

    suspend fun handleClientRequest(payload: Payload2) {
        if (DeviceRole.PROVIDER != this.role) {
            throw PairRoleError()
        }
        val data = payload.data
        try {
            data.copyOfRange(0, 16)
            data.copyOfRange(16, 32)
            data.copyOfRange(32, 96)
            throw PairNetworkError(3, 5, null)
        } catch (e: Exception) {
            throw PairTimeoutError(3, 0, null)
        }
    }

    fun handleClientMessage(payload: Payload2) {
        if (DeviceRole.SEEKER != this.role) {
            throw PairRoleError()
        }
        val pairMessageError = PairMessageError(3, 5, null)
        if (payload.type.toInt() != 3) {
            throw pairMessageError
        }
        val sharedBytes = this.presetKey ?: throw PairSharedKeyError("preset key share secret empty!", 1)
        // Decrypts with the preset key; a null result is reported as PairSharedKeyError code 3.
        val decrypted = CommonHelper.aesCbcDecrypt(sharedBytes, payload.data)
            ?: throw PairSharedKeyError(null, 3)
        val pairingPacket = PacketParser.parsePairingPacket(decrypted)
        PacketParser.convertPairType(pairingPacket, this.session)
        if (CommonHelper.isDuplicateValue(this.sessionKeys, pairingPacket.extra)) {
            throw PairAuthError(3, 7, null)
        }
        val pairRejectedError = PairRejectedError()
        val acceptState = AcceptState.ACCEPT
        // Kind mapping: 2 rejects, -1 is invalid, 1 confirms through session.onConfirmed, 3
        // selects PIN authentication, 4 selects customized authentication, and any other value is
        // invalid.
        val kind = pairingPacket.kind.toInt()
        if (kind == 2) {
            throw pairRejectedError
        }
        if (kind == -1) {
            throw InvalidMessageException(3, 2, null)
        }
        if (kind == 1) {
            val onConfirmed = this.session.onConfirmed
            if (onConfirmed != null) {
                ConnectionLog.logConnectionErrorWithTag("PresetKeyGenerator", "notify dialog key based agree result")
                onConfirmed.invoke(true)
            } else {
                ConnectionLog.logConnectionErrorWithTag("PresetKeyGenerator", "cannot notify dialog key based result")
            }
            deliverResult()
            return
        }
        if (kind == 3) {
            // authMode is set before deliverResult, so the session already carries the mode when
            // generateKey resumes.
            this.session.authMode = AuthMode.PIN_AUTHENTICATION
            deliverResult()
        } else {
            if (kind != 4) {
                throw InvalidMessageException(3, 2, null)
            }
            this.session.authMode = AuthMode.CUSTOMIZE_AUTHENTICATION
            deliverResult()
        }
    }

    suspend fun prepareClientRequestMessage() {
        // This call also fills publicKeyBytes, which is read at the end of this method, so it must
        // run first.
        val sharedSecretKey = generateSharedSecretKey() ?: throw PairSharedKeyError(null, 3)
        val randomBytes = CommonHelper.randomBytes(16)
        // The ECDH-derived 16 bytes are wrapped with 16 fresh random bytes, and the same object is
        // also stored on the session as sharedKey.
        val sharedBytes = SharedBytes(sharedSecretKey, randomBytes)
        this.presetKey = sharedBytes
        this.session.sharedKey = sharedBytes
        val remoteDevice = this.session.remoteDevice
        var rdi = remoteDevice.rdi
        // When the remote device has no rdi, the bytes parsed from its address are used instead.
        if (rdi.isEmpty()) {
            rdi = parseAddress(remoteDevice.address)
        }
        val localKey = this.session.localDevice.idBytes
        val randomBytes2 = CommonHelper.randomBytes(3)
        val currentKey = this.presetKey ?: throw PairSharedKeyError("preset key share secret empty!", 1)
        // Plaintext is 0x02, then the remote id, the local id bytes and 3 random bytes; a null
        // encryption result becomes PairAuthError code 7.
        val aesEncrypt = CommonHelper.aesEncrypt(currentKey, concat(byteArrayOf(2), rdi, localKey, randomBytes2))
            ?: throw PairAuthError(3, 7, null)
        val ownPublicKeyBytes = this.publicKeyBytes
        // Sent as a type-2 payload: ciphertext, the 16 random bytes, then the 64-byte local public
        // key X||Y.
        CommonUtils.sendPairPayload(this.connection, Payload2(2, concat(aesEncrypt, randomBytes, ownPublicKeyBytes)))
    }
}
