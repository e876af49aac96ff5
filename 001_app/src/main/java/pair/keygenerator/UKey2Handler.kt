/*
 * Runs one UKey2-based key exchange for a pairing session over a Connector2 and hands the agreed
 * secret back through generateKey. The seeker sends a client-init message and the provider answers
 * with a server-init. The seeker then replies with a client-finish that carries encrypted device
 * info, and the provider finishes by sending an encrypted auth message. Incoming messages enter
 * through onPayloadReceive, which dispatches by type to a handler that checks the role, advances
 * the handshake through the resolved Ukey2 components and stores the shared secret. Every outcome,
 * success or error, goes into one CompletableDeferred that generateKey awaits, so only the first
 * completion counts.
 */
package pair.keygenerator

import androidx.annotation.VisibleForTesting
import app.common.CommonHelper
import app.common.AppUtils.Companion.isVersionSupported
import app.codec.CommonUtils
import app.hex.ByteArrayParser
import app.hex.concat
import app.hex.parseAddress
import app.keystore.AesCipher
import app.codec.sendPairPayload
import app.codec.CommonUtils.toTwoBytes
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.ukey.Ukey2Handler
import app.ukey2.Ukey2Gateway
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairRejectedError
import app.pair.error.PairRoleError
import app.pair.error.PairSharedKeyError
import app.logging2.logConnectionError
import app.logging2.logConnectionErrorWithThrowable
import app.logging2.logConnectionInfo
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.ConnectorType
import connection.connector.Payload2
import logging2.LogLevel2
import di.definition.DefinitionException
import pair2.AuthMode
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairRequestState
import pair2.PairingCallback
import pair2.SharedBytes
import pair2.TlvData
import pair2.Ukey2Error
import pairing.exceptions.InvalidMessageException
import pairing.packets.KeyedPacket
import app.header.ServiceSmartNetworking.Companion.convertPairType
import app.header.ServiceSmartNetworking.Companion.mapAuthResult
import app.header.ServiceSmartNetworking.Companion.parsePairingPacket
import kotlinx.coroutines.CompletableDeferred
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val TAG = "UKey2Generator"

/**
 * Each code is the Payload2 type and, for the first three, also the first byte of the payload
 * data; the auth message carries it only inside its encrypted body.
 */
private const val MSG_TYPE_CLIENT_INIT: Byte = 16
private const val MSG_TYPE_SERVER_INIT: Byte = 17
private const val MSG_TYPE_CLIENT_FINISH: Byte = 18
private const val MSG_TYPE_AUTH: Byte = 19

/**
 * The role decides which handlers may run, since each one calls checkRole first; the session
 * supplies local and remote device data and receives the negotiated results.
 */
class UKey2Handler(private val sender: Connector2,
                   private val role: DeviceRole,
                   private val session: PairRequest) : PairingCallback {

    /**
     * Resolved from the service container on first use; a missing registration throws
     * DefinitionException, which onPayloadReceive turns into a failed result but which propagates
     * straight out of generateKey on the seeker.
     */
    private val clientCipherLazy = lazy {
        ServiceContainer.instance.registry.scope.getOrNull(Ukey2Handler::class.java)
                ?: throw DefinitionException("can not resolve class: ${Ukey2Handler::class.java.name}")
    }
    /**
     * Provider-side counterpart, resolved the same way.
     */
    private val serverCipherLazy = lazy {
        ServiceContainer.instance.registry.scope.getOrNull(Ukey2Gateway::class.java)
                ?: throw DefinitionException("can not resolve class: ${Ukey2Gateway::class.java.name}")
    }

    private val commonUtils: CommonUtils = CommonUtils
    /**
     * Later complete calls on a CompletableDeferred are ignored, so the first success or failure
     * from any handler decides what generateKey returns.
     */
    private val channel = CompletableDeferred<Result<SharedBytes>>()

    /**
     * Written by handleServerInit on the seeker and handleClientFinishRequest on the provider;
     * volatile so later reads see the written value.
     */
    @Volatile
    private var sharedSecret: SharedBytes? = null
    private val pendingKeys = ConcurrentHashMap<String, ByteArray>()

    /**
     * Any exception from a handler, including role and format errors, is logged and ends the
     * exchange as a failure instead of escaping to the connector.
     */
    override suspend fun onPayloadReceive(payload: Payload2) {
        try {
            when (payload.type) {
                MSG_TYPE_CLIENT_INIT -> handleClientInit(payload)
                MSG_TYPE_SERVER_INIT -> handleServerInit(payload)
                MSG_TYPE_CLIENT_FINISH -> handleClientFinishRequest(payload)
                MSG_TYPE_AUTH -> handleAuthRequest(payload)
                else -> channel.complete(Result.failure(PairMessageError(1, 5, "pair message type is not valid!")))
            }
        } catch (ex: Exception) {
            logConnectionErrorWithThrowable(TAG, "receive payload with type: exception!", ex)
            channel.complete(Result.failure(ex))
        }
    }

    /**
     * Only the seeker sends the opening message; both roles then suspend until some handler
     * completes the channel.
     */
    override suspend fun generateKey(): SharedBytes {
        logConnectionInfo(TAG, "generateKey, with $role")

        if (role == DeviceRole.SEEKER) {
            // The client-init data is the type byte followed by the client component's key bytes;
            // getOrThrow makes a failed key lookup throw out of generateKey itself.
            @Suppress("UNCHECKED_CAST") (clientCipherLazy.value.getKey() as Result<ByteArray>).getOrThrow().let {
                Payload2(MSG_TYPE_CLIENT_INIT, concat(byteArrayOf(MSG_TYPE_CLIENT_INIT), it))
            }.let { sender.sendPairPayload(it) }
        }

        val result = channel.await()
        if (result.isFailure) {
            // The ConnectionException is only a fallback for a failure that carries no exception.
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        return result.getOrThrow()
    }

    /**
     * Completes with the stored secret, or with PairSharedKeyError when no secret was set.
     */
    private fun sendPairResult() {
        sharedSecret?.apply {
            channel.complete(Result.success(this))
        } ?: channel.complete(Result.failure(PairSharedKeyError(null, 3)))
    }

    /**
     * Throws PairAuthError instead of returning null, so any encrypt or decrypt step stops its
     * handler when no secret has been negotiated.
     */
    @VisibleForTesting
    fun requireSharedSecret(): SharedBytes {
        return sharedSecret ?: throw PairAuthError(1, 7, "pair share secret is null when do encrypt or decrypt.")
    }

    private suspend fun handleClientFinishRequest(payload: Payload2) {
        checkRole(DeviceRole.PROVIDER)

        val error = PairMessageError(3, 5, null)

        // fixed-size format unless the remote is an Apple device at pair version 12 or above
        var compatMode = false
        // The version is compared unsigned: an iPhone at version 12 uses the length-prefixed
        // format, while an Android device at version 12 or any device at version 11 uses the
        // fixed-size format.
        if (Integer.compareUnsigned(session.remoteDevice.version, 12) >= 0) {
            val deviceType = session.remoteDevice.deviceType
            if (deviceType == DeviceType2.IPHONE || deviceType == DeviceType2.APPLE_WATCH) {
                compatMode = false
            } else {
                compatMode = true
            }
        } else {
            compatMode = true
        }

        if (payload.type != MSG_TYPE_CLIENT_FINISH) {
            throw error
        }

        val packet = if (compatMode) {
            // tag, 16 encrypted bytes, then the rest of the message
            payload.data.let {
                val tag: Byte
                val offset: Int
                // An empty payload yields tag 0 and offset 0 here.
                if (it.size - 1 < 0) {
                    ServiceContainer.instance.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                    tag = 0
                    offset = 0
                } else {
                    tag = it[0]
                    offset = 1
                }
                val nonceEnd = offset + 16
                val nonce = it.copyOfRange(offset, nonceEnd)
                // For a 40-byte payload, nonce takes bytes 1 to 16 and encrypted takes bytes 17 to
                // 39, because the end index is 40 - 17 + 17 = 40.
                val encrypted = it.copyOfRange(nonceEnd, it.size - 17 + nonceEnd)
                KeyedPacket(tag, nonce, encrypted)
            }
        } else {
            // tag, length-prefixed encrypted bytes, then the rest of the message
            payload.data.let {
                ByteArrayParser(it).run {
                    val tag = readByte()
                    // The length byte is masked to stay unsigned, so 0xFF reads as 255, not -1.
                    val dataSize = readByte().toInt() and 0xFF
                    logConnectionInfo("UKey2", "parse encrypted data len($dataSize)")
                    val nonce = readBytesChecked(dataSize)
                    // Whatever follows the tag, the length byte and nonce is taken as encrypted; a
                    // 50-byte payload with length 32 leaves 16 bytes.
                    val encrypted = readBytesChecked(it.size - dataSize - 2)
                    KeyedPacket(tag, nonce, encrypted)
                }
            }
        }

        // packet.encrypted holds the handshake bytes the seeker appended after its encrypted
        // device info; on success the server component's key pair becomes the shared secret.
        val keyResult = serverCipherLazy.value.handleClientInit(packet.encrypted)
        if (keyResult.isFailure) {
            channel.complete(Result.failure(Ukey2Error(1, "ukey2 result failed.")))
            return
        }

        val keyPair = keyResult.getOrThrow()

        keyPair.bytes.let {
            // bytes serves as the AES key and extraBytes as the IV in the length-prefixed branch
            // below.
            sharedSecret = SharedBytes(it, keyPair.extraBytes)
        }

        if (compatMode) {
            logConnectionInfo(TAG, "[svc_fp]handle raw data with compat version.")
            // parse device info
            var finalData = CommonHelper.aesCbcDecrypt(requireSharedSecret(), packet.nonce)

            // The decrypted 16-byte block holds a 6-byte device id followed by 10 more bytes.
            val deviceId = finalData.copyOfRange(0, 6)
            val otherData = finalData.copyOfRange(6, 16)

            session.remoteDevice.run {
                this.deviceId = deviceId
            }

        } else {
            logConnectionInfo(TAG, "[svc_fp]handle raw data with has tlv version(12).")

            val aesKey = requireSharedSecret()
            val encrypted = packet.nonce
            // parse device info
            logConnectionInfo("ShareSecret", "decrypt chunks(${encrypted.size})")
            // Each 16-byte block is decrypted separately with the same key and IV, so 48 bytes
            // means three transform calls; an empty input or one that is not a multiple of 16
            // gives an empty result.
            val result = if (encrypted.size != 0 && encrypted.size % 16 == 0) {
                val secret = SecretKeySpec(aesKey.bytes, "AES")
                val iv = IvParameterSpec(aesKey.extraBytes)
                ByteArrayOutputStream().apply {
                    var offset = 0
                    while (offset < encrypted.size) {
                        val nextOffset = offset + 16
                        write(AesCipher.transform(secret, iv, encrypted.sliceArray(offset until nextOffset)))
                        offset = nextOffset
                    }
                }.toByteArray()
            } else {
                byteArrayOf()
            }

            val alignLen = 10
            ByteArrayParser(result).run {
                val deviceId = readBytes(6)
                val macId = readBytes(alignLen)
                // Counts the bytes left after the 6-byte id and the 10 following bytes, as the
                // guard for the loop below.
                var remainLen = result.size - 6 - alignLen

                // tag-length-value entries, a zero tag is padding
                val caps = mutableListOf<TlvData>()
                // With 24 decrypted bytes remainLen starts at 8: tag 1, length 3 and three value
                // bytes leave 3, then a zero tag leaves 2 and the loop stops.
                while (remainLen > 2) {
                    logConnectionInfo("UKey2", "remain size($remainLen)")

                    val tag = readByte()
                    remainLen--
                    if (tag.toInt() != 0) {
                        val length = readByte()
                        remainLen--
                        val value = readBytesChecked(length.toInt())
                        remainLen -= length
                        caps += TlvData(tag, length, value)
                    }
                }

                session.remoteDevice.run {
                    this.deviceId = deviceId
                    this.capabilities = caps
                }
            }
        }

        // The auth message goes out before the channel completes, so the provider's generateKey
        // returns only after its answer has been sent.
        sendServerFinishedData()

        sendPairResult()
    }

    private fun handleClientInit(payload: Payload2) {
        checkRole(DeviceRole.PROVIDER)

        if (payload.type != MSG_TYPE_CLIENT_INIT) {
            throw PairMessageError(3, 5, null)
        }

        // skip the leading type byte
        val data = payload.data
        val offset = if (data.size - 1 < 0) {
            ServiceContainer.instance.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
            0
        } else {
            1
        }

        // With offset 1 this copies bytes 1 to the end, dropping the type byte; a 33-byte payload
        // passes 32 bytes on.
        serverCipherLazy.value.handleClientFinish(data.copyOfRange(offset, data.size - 1 + offset))
                .let {
                    if (it.isFailure) {
                        // On failure the handler stops without sending the server-init reply.
                        channel.complete(Result.failure(it.exceptionOrNull() ?: Ukey2Error(1, "ukey2 result failed.")))
                        return@let
                    }

                    it.getOrThrow().apply {
                        // The server-init reply is the type byte followed by the server
                        // component's output.
                        val payload = Payload2(MSG_TYPE_SERVER_INIT, concat(byteArrayOf(MSG_TYPE_SERVER_INIT), this))
                        sender.sendPairPayload(payload)
                    }
                }
    }

    private fun handleAuthRequest(payload: Payload2) {
        checkRole(DeviceRole.SEEKER)

        if (payload.type != MSG_TYPE_AUTH) {
            throw PairMessageError(3, 5, null)
        }

        payload.data.let {
            // The whole data is ciphertext, matching sendServerFinishedData, which sends the auth
            // message without a leading type byte.
            CommonHelper.aesCbcDecrypt(requireSharedSecret(), it)
        }.let {
            parsePairingPacket(it)
        }.let { packet ->
            convertPairType(packet, session)

            // A value reported as duplicate by the helper rejects the auth message with
            // PairAuthError.
            if (CommonHelper.isDuplicateValue(pendingKeys, packet.extra)) {
                throw PairAuthError(3, 7, null)
            }

            // The when yields true or throws; only accepted and customized results reach
            // sendPairResult, while a throw reaches onPayloadReceive and fails the channel.
            when (packet.kind.toInt()) {
                // rejected
                2 -> throw PairRejectedError()

                // cancelled
                -1 -> throw InvalidMessageException(3, 2, null)

                // accepted
                1 -> {
                    session.onConfirmed?.also {
                        logConnectionError(TAG, "notify dialog key based agree result")
                        it(true)
                    } ?: logConnectionError(TAG, "cannot notify dialog key based result")
                    true
                }

                // customize auth flow
                4 -> {
                    session.authMode = AuthMode.CUSTOMIZE_AUTHENTICATION
                    true
                }

                else -> throw InvalidMessageException(3, 2, null)
            }
        }.also { sendPairResult() }
    }

    private fun handleServerInit(payload: Payload2) {
        checkRole(DeviceRole.SEEKER)

        if (payload.type != MSG_TYPE_SERVER_INIT) {
            throw PairMessageError(3, 5, null)
        }

        // skip the leading type byte
        val data = payload.data
        val offset = if (data.size - 1 < 0) {
            ServiceContainer.instance.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
            0
        } else {
            1
        }

        // The server-init data without its type byte goes to the client component's handshake.
        clientCipherLazy.value.handshake(data.copyOfRange(offset, data.size - 1 + offset))
                .let {
                    if (it.isFailure) {
                        channel.complete(Result.failure(it.exceptionOrNull() ?: Ukey2Error(1, "ukey2 result failed.")))
                        return@let
                    }

                    it.getOrThrow().let { keyPair ->
                        session.run {
                            // The session and this handler each get their own SharedBytes built
                            // from the same key bytes and IV.
                            this.pairStep = SharedBytes(keyPair.bytes, keyPair.extraBytes)
                        }

                        sharedSecret = SharedBytes(keyPair.bytes, keyPair.extraBytes)

                        // The plaintext is the local id plus 10 random bytes; the ciphertext is
                        // followed by handshakeMsg, which the provider's fixed-size parse reads
                        // after one 16-byte block.
                        concat(*arrayOf(
                                session.localDevice.idBytes,
                                CommonHelper.randomBytes(10)))
                                .let { CommonHelper.aesEncrypt(requireSharedSecret(), it) }
                                .let {
                                    Payload2(MSG_TYPE_CLIENT_FINISH, concat(byteArrayOf(MSG_TYPE_CLIENT_FINISH), it, keyPair.handshakeMsg))
                                }.let {
                                    sender.sendPairPayload(it)
                                }

                        // keep the shared secret on the request for unsupported remote versions
                        with(commonUtils) {
                            session.remoteDevice.version.also {
                                if (!isVersionSupported(it)) {
                                    // Replaces the session's copy with the same instance this
                                    // handler holds.
                                    session.pairStep = sharedSecret
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Throws PairRoleError, which onPayloadReceive turns into a failed result.
     */
    private fun checkRole(expectedRole: DeviceRole) {
        if (expectedRole != role) {
            throw PairRoleError()
        }
    }

    /**
     * Asks session.resultProvider for the local decision; a REJECT marks the session cancelled but
     * still sends an auth message carrying the mapped result code.
     */
    private suspend fun sendServerFinishedData() {
        val mgr = session.localDevice
        logConnectionInfo(TAG, "on ukey2 keybased pair request start.")
        val result = session.resultProvider(session.remoteDevice)
        logConnectionInfo(TAG, "on ukey2 keybased pair request end. $result")
        if (result.action == PairRequestState.REJECT) {
            session.cancelled = true
        }

        val finalPairResult = mapAuthResult(result.action)
        // Remotes at version 5 or below always get P2P_TCP, whatever type the provider selected.
        session.pairConnectorType = if (session.remoteDevice.version > 5) {
            result.selectedPairType
        } else {
            ConnectorType.P2P_TCP
        }
        logConnectionInfo(TAG, "on ukey2 keybased pair request end. request.pairConnectorType= ${session.pairConnectorType}")

        // random nonce
        val rand = CommonHelper.randomBytes(6)

        // Plaintext layout: type byte, two-byte pair type, parsed Bluetooth MAC, local id bytes,
        // one result byte, then 6 random bytes.
        concat(
        //tag
        byteArrayOf(MSG_TYPE_AUTH),
        //protocol version
        toTwoBytes(session.getPairType().value),
        //mac address.
        (mgr.device.spec?.btMac ?: "").parseAddress(),
        //device id
        mgr.idBytes,
        //pair result
        byteArrayOf(finalPairResult.code),
        //nonce
        rand
        ).let {
            CommonHelper.aesEncrypt(requireSharedSecret(), it)
        }.let {
            Payload2(MSG_TYPE_AUTH, it)
        }.also {
            sender.sendPairPayload(it)
        }

        // keep the shared secret on the request for unsupported remote versions
        with(commonUtils) {
            session.remoteDevice.version.also {
                if (!isVersionSupported(it)) {
                    // Stores the negotiated secret on the session only when the remote version
                    // fails the support check.
                    session.pairStep = sharedSecret
                }
            }
        }
    }

}
