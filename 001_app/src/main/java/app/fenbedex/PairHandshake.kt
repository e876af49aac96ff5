/*
 * Runs a four-message key handshake with the peer device over the PairOption connection and yields
 * the CipherParams secret that generateSharedSecret returns. The seeker opens by sending client
 * init from generateSharedSecret, and receivePayload then routes each incoming packet by its
 * message type, with checkRole rejecting any step meant for the other role. Each side stores the
 * key and IV from its resolved handler in currentSecret, then uses that secret to encrypt and
 * decrypt device-id and salt bodies, so each side records the other's device id on the channel.
 * completeNegotiation settles secretChannel, which generateSharedSecret suspends on.
 */
package app.fenbedex

import app.codec.CommonUtils
import app.common.CommonHelper
import app.device5.DeviceSalt
import app.device5.DeviceSalt3
import app.device5.EncryptedData
import app.device5.EncryptedHandshake
import app.device5.InitMessage
import app.device5.InitMessage2
import app.logging.TaggedLogger
import app.security.CipherParams
import app.security.CryptoUtil2
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import message.MessagePacket
import message.MessageType
import interconnect.nfc.datasync.PairOption
import nfc.error.CodedNfcPairException
import nfc.error.NfcPairException
import nfc.error.PairRoleNfcException
import nfc.share.NfcShareCache
import nfc.strategy.PairRole
import java.util.concurrent.ConcurrentHashMap

/**
 * The role decides which receivePayload branches this instance accepts. The channel supplies the
 * connection that sendMessage writes to and also stores the peer device id.
 */
internal class PairHandshake(private val role: PairRole, private val channel: PairOption) :
    KeyGenerator2 {

    /**
     * Stays null until the seeker handles server init or the provider handles client finish. Until
     * then getSharedSecret throws code 5, so no encrypt or decrypt step can run earlier.
     */
    private var currentSecret: CipherParams? = null
    /**
     * Only the first complete call takes effect, because CompletableDeferred ignores later
     * completions. The first success or failure is the result that generateSharedSecret sees.
     */
    private val secretChannel: CompletableDeferred<Result<CipherParams>> = CompletableDeferred()
    /**
     * Passed to CryptoUtil2.isDuplicate on every server-finish message this instance handles. When
     * that call reports a duplicate salt, the step throws code 5.
     */
    private val saltCache: MutableMap<String, ByteArray> = ConcurrentHashMap()
    private val logger: TaggedLogger = TaggedLogger("NFC-Keybased-UKey2[$role]", "UKey2KeyGenerator")

    /**
     * With lazy, a handler is resolved only when its role's branch first uses it. A missing
     * registration therefore throws DefinitionException at that first use, not when the object is
     * built.
     */
    private val seekerCryptoLazy = lazy(SeekerCryptoResolver)
    private val providerCryptoLazy = lazy(ProviderCryptoResolver)

    /**
     * Any payload whose type is not 3 throws code 1. Role mismatches, parse errors and getOrThrow
     * failures that happen outside the try blocks propagate to the caller and leave secretChannel
     * pending.
     */
    @Throws(NfcPairException::class)
    override suspend fun receivePayload(dataPackage: MessagePacket) {
        logger.warn("onPairPayloadReceive: $dataPackage")
        // payload type 3 carries UKey2 handshake messages
        if (dataPackage.payloadType.toInt() == 3) {
            val data = dataPackage.payload
            when (dataPackage.messageType.toInt()) {
                // client init
                16 -> {
                    logger.warn("handleClientInit")
                    // The role is checked before parsing, so a message meant for the other role
                    // throws before any crypto work is done.
                    checkRole(PairRole.PROVIDER)
                    val message = InitMessage.parseFrom(data)
                    val initMsg = message.initMsg.toByteArray()
                    try {
                        val type = MessageType.MESSAGE_SERVER_INIT
                        // The gateway's result bytes are wrapped in InitMessage2 and sent as
                        // server init. If this step fails, the catch completes secretChannel with
                        // the failure so the waiting caller gets it.
                        val handshakeMsg = providerCryptoLazy.value.handleClientFinish(initMsg).getOrThrow()
                        val initMessageBuilder = InitMessage2.newBuilder()
                        initMessageBuilder.initMsg = ByteString.copyFrom(handshakeMsg)
                        val deviceId = initMessageBuilder.build()
                        sendMessage(type, deviceId.toByteArray())
                    } catch (e: Exception) {
                        logger.error("handleClientInit", e)
                        secretChannel.complete(Result.failure(e))
                    }
                }

                // server init
                17 -> {
                    logger.warn("handleServerInit")
                    checkRole(PairRole.SEEKER)
                    val output = InitMessage2.parseFrom(data)
                    // getOrThrow sits outside the try, so a handler failure here propagates and
                    // does not complete secretChannel. The key and IV must be stored before the
                    // try, because getSharedSecret below reads them.
                    val encryptedData = seekerCryptoLazy.value.handshake(output.initMsg.toByteArray()).getOrThrow()
                    val encryptedData1 = encryptedData.handshakeMsg
                    val iv = encryptedData.iv
                    val key = encryptedData.key
                    this.currentSecret = CipherParams(key, iv)

                    try {
                        val type = MessageType.MESSAGE_CLIENT_FINISH
                        // The body holds the local device id and 10 random salt bytes, encrypted
                        // under the new secret. The raw handshake message travels beside it
                        // unencrypted, so the provider can derive the same secret first.
                        val body = DeviceSalt.newBuilder().apply {
                            this.deviceId = ByteString.copyFrom(NfcShareCache.getLocalDeviceIdArray())
                            this.salt = ByteString.copyFrom(
                                CryptoUtil2.randomBytes(
                                    10
                                )
                            )
                        }.build()
                        val output = EncryptedHandshake.newBuilder().apply {
                            this.encryptedData =
                                ByteString.copyFrom(CryptoUtil2.encrypt(getSharedSecret(), body.toByteArray()))
                            this.handshakeMsg = ByteString.copyFrom(encryptedData1)
                        }.build()
                        sendMessage(type, output.toByteArray())
                    } catch (t: Exception) {
                        logger.error("handleServerInit", t)
                        secretChannel.complete(Result.failure(t))
                    }
                }

                // client finish
                18 -> {
                    logger.warn("handleClientFinish")
                    checkRole(PairRole.PROVIDER)
                    val output = EncryptedHandshake.parseFrom(data)
                    // The secret must be derived from handshakeMsg and stored before the decrypt
                    // below, because decrypt takes its key from currentSecret.
                    val encryptedData =
                        providerCryptoLazy.value.handleClientInit(output.handshakeMsg.toByteArray()).getOrThrow()
                    val iv = encryptedData.iv
                    val key = encryptedData.key
                    this.currentSecret = CipherParams(key, iv)
                    val input = CryptoUtil2.decrypt(
                        getSharedSecret(), output.encryptedData.toByteArray()
                    )
                    val body = DeviceSalt.parseFrom(input)
                    channel.setRemoteDeviceId(body.deviceId.toByteArray())

                    val type = MessageType.MESSAGE_SERVER_FINISH
                    // The reply holds the local device id and 6 random salt bytes, encrypted under
                    // the same secret.
                    val deviceId = DeviceSalt3.newBuilder().apply {
                        this.deviceId = ByteString.copyFrom(NfcShareCache.getLocalDeviceIdArray())
                        this.salt = ByteString.copyFrom(
                            CryptoUtil2.randomBytes(
                                6
                            )
                        )
                    }.build()

                    val builder1 = EncryptedData.newBuilder()
                    builder1.encryptedData =
                        ByteString.copyFrom(CryptoUtil2.encrypt(getSharedSecret(), deviceId.toByteArray()))
                    sendMessage(type, builder1.build().toByteArray())

                    // The provider settles its result as soon as server finish is sent, without
                    // waiting for any further message.
                    completeNegotiation()
                }

                // server finish
                19 -> {
                    logger.warn("handleServerFinish")
                    checkRole(PairRole.SEEKER)
                    val input = EncryptedData.parseFrom(data)
                    val data = CryptoUtil2.decrypt(getSharedSecret(), input.encryptedData.toByteArray())
                    val deviceId = DeviceSalt3.parseFrom(data)
                    val failure = CodedNfcPairException(5, "salt invalid")
                    // The salt is checked before the device id is recorded. On a duplicate the
                    // channel stays unchanged, the exception goes to the caller and secretChannel
                    // is not completed.
                    if (CryptoUtil2.isDuplicate(saltCache, deviceId.salt.toByteArray())) throw failure

                    channel.setRemoteDeviceId(deviceId.deviceId.toByteArray())
                    completeNegotiation()
                }

                else -> {
                    logger.warn("onPairPayloadReceive error type:${dataPackage.messageType.toInt()}")
                    // This uses completeExceptionally rather than a failed Result, so the await in
                    // generateSharedSecret throws instead of returning.
                    secretChannel.completeExceptionally(
                        CodedNfcPairException(
                            5, "UKey2 invalid message type"
                        )
                    )
                }
            }
        } else {
            throw NfcPairException("payload msg invalid", 1)
        }
    }

    /**
     * Only the seeker sends the opening message; the provider just waits. The await has no timeout
     * and resumes only once some step completes secretChannel.
     */
    override suspend fun generateSharedSecret(): Result<CipherParams> {
        logger.warn("generateSharedSecret")
        if (role == PairRole.SEEKER) {
            val handshakeMsg = seekerCryptoLazy.value.getKey().getOrThrow()
            sendMessage(MessageType.MESSAGE_CLIENT_INIT, InitMessage.newBuilder().apply {
                this.initMsg = ByteString.copyFrom(handshakeMsg)
            }.build().toByteArray())
        }
        val result = secretChannel.await()
        logger.warn("generateSharedSecret success=${result.isSuccess}, error=${result.exceptionOrNull()}")
        return result
    }

    /**
     * If no secret has been stored yet, the deferred is completed with a code 5 failure instead of
     * a success.
     */
    fun completeNegotiation() {
        logger.warn("UKey2 negotiate complete, hasSecret=${currentSecret != null}")
        val currentSecret = this.currentSecret
        if (currentSecret != null) {
            secretChannel.complete(Result.success(currentSecret))
        } else {
            secretChannel.complete(
                Result.failure(
                    CodedNfcPairException(5, "secretKey empty complete failed"))
            )
        }
    }

    @Throws(CodedNfcPairException::class)
    fun getSharedSecret(): CipherParams {
        return currentSecret ?: throw CodedNfcPairException(5, "get Ukey2 SharedSecret null")
    }

    @Throws(PairRoleNfcException::class)
    fun checkRole(role: PairRole) {
        if (role != this.role) {
            throw PairRoleNfcException(
                1, 1, "role not match, required $role, but actually ${this.role}"
            )
        }
    }

    /**
     * Each frame is one byte of type.code followed by the body, and toByte keeps only the low 8
     * bits. For example, a code of 17 with a 5-byte body gives a 6-byte frame that starts with
     * 0x11.
     */
    fun sendMessage(type: MessageType, data: ByteArray) {
        channel.connection.sendPayload(
            CompatScpSendPayload(Payload.Type.BYTES, CommonUtils.concatByteArrays(
                byteArrayOf(type.code.toByte()),
                data
            ))
        )
    }

}
