/*
 * Runs a two-stage pairing negotiation for a beacon accessory. First a shared secret is agreed
 * through FenbeDexGenerator. Then a KSC packet is generated over that secret with KscGeneratorImpl
 * and saved in KscRepository. connect builds both generators, runs the stages in order and reports
 * the outcome through sharedSecretDeferred. onEvent sends each incoming protocol packet to
 * whichever stage is still open, judged by whether fenbeDexDeferred or kscDeferred has completed.
 * connect must create the generators before onEvent can route anything, because packets that
 * arrive earlier are dropped by the null checks.
 */
package beacon.pair2

import accessory.AccessoryStatus
import accessory.ScpAccessoryManager
import com.google.protobuf.ByteString
import com.oplus.ndsf.common.AttestationResult
import com.oplus.ndsf.common.Result as NdsfResult
import app.security.CryptoUtil2 as SecretCipher
import app.security.CipherParams as SharedSecret
import di.definition.DefinitionException
import app.proto.PantaUtils as DeviceUtils
import app.di3.ServiceContainer
import error.codes.CodedException
import error.codes.GenericCodedException
import error.codes.InteractionException
import error.codes.ProtocolException
import app.falsecount.FalseCountUtils
import utils.CommonUtils
import hex.bytesToHex
import hex.hexToBytes
import java.security.SecureRandom
import beacon.pair.keygen.BeaconPairLog
import beacon.pair.keygen.FenbeDexGenerator
import beacon.pair.keygen.Packetor
import kotlinx.coroutines.CompletableDeferred
import app.ksc.KscGeneratorImpl
import app.ksc.KscPacket
import app.log3.BeaconLog
import app.log3.BeaconLogger
import message.MessageType as KscMessageType
import message.MessageType as OobMessageType
import message.PayloadReceiver
import pair.persistence.KscRepository
import app.device5.MessageEnvelope as DataMessage2
import app.device7.DeviceInfo2
import app.device5.DeviceSalt
import app.device5.EncryptedData as EncryptedDataMessage
import app.device5.EncryptedPayload as OobClientFinish
import app.device5.SaltedResult
import beacon.NegotiationRole

class BeaconNegotiationContract : BeaconAccessoryContract {
    /**
     * Null until connect builds it; onEvent returns at once while it is null.
     */
    private var pairNegotiator: FenbeDexGenerator? = null
    /**
     * Built in connect next to pairNegotiator. It only receives the shared secret once the first
     * stage succeeds.
     */
    private var kscNegotiator: KscGeneratorImpl? = null
    /**
     * 6000 ms, so the negotiation is given 6 seconds through getTimeout.
     */
    private val timeoutMillis: Long = 6000
    private val contractName = "BeaconNegotiationContract"
    /**
     * Completed by connect once generateSharedSecret returns. While it is open, onEvent routes
     * packets to the shared-secret stage.
     */
    private val fenbeDexDeferred = CompletableDeferred<Result<SharedSecret>>()
    /**
     * Completed once generateKsc returns. Between the two completions, onEvent routes packets to
     * the KSC stage.
     */
    private val kscDeferred = CompletableDeferred<Result<KscPacket>>()
    /**
     * Carries the overall result of connect. awaitCompletion rethrows a stored failure, so callers
     * get an exception rather than false.
     */
    private val sharedSecretDeferred = CompletableDeferred<Result<Boolean>>()
    /**
     * Completed with true as soon as both generators exist, before any negotiation runs; precheck
     * waits on it.
     */
    private val completionDeferred = CompletableDeferred<Boolean>()
    private val logger = BeaconLogger("BEACON-KSC", contractName)

    override fun getTimeout(): Long {
        return timeoutMillis
    }

    override fun getName(): String {
        return contractName
    }

    /**
     * getOrThrow turns a failure stored in sharedSecretDeferred into a thrown CodedException or
     * generator error. If nothing has completed the deferred yet, this suspends until something
     * does.
     */
    private suspend fun awaitCompletion(): Boolean {
        return sharedSecretDeferred.await().getOrThrow()
    }

    override suspend fun connect(options: BeaconPairOption): Boolean {
        val address = options.connection.deviceAddress
        // An accessory already registered under this address with BT_INSECURE_SENSELESS status
        // short-circuits the whole negotiation with true.
        val accessory = ScpAccessoryManager.findAccessory(address, AccessoryStatus.BT_INSECURE_SENSELESS)
        if (accessory != null) {
            logger.warn("BT senseless accessory has been created, no need to negotiate ksc")
            return true
        }
        pairNegotiator = FenbeDexGenerator(options.pairRole, options)
        kscNegotiator = KscGeneratorImpl(options.pairRole, options)
        completionDeferred.complete(true)
        // The block runs only when pairNegotiator is non-null. Each early `return` inside the
        // inline onFailure lambdas leaves connect itself, not just the lambda.
        pairNegotiator?.generateSharedSecret()?.also { result ->
            result.onFailure {
                // Both deferreds get a failure: the first so onEvent stops routing to this stage,
                // the second so awaitCompletion throws.
                fenbeDexDeferred.complete(Result.failure(CodedException("sharedSecret generate failed", 1)))
                sharedSecretDeferred.complete(Result.failure(CodedException("sharedSecret generate failed", 1)))
                return awaitCompletion()
            }
            fenbeDexDeferred.complete(result)
            // A success holding null throws straight out of connect, and sharedSecretDeferred is
            // left uncompleted.
            val sharedSecret = result.getOrNull() ?: throw CodedException("sharedSecret null", 1)
            val kscGenerator = kscNegotiator
            // The KSC generator must have the secret before generateKsc runs, because its reply
            // handling decrypts with sharedSecretForce.
            kscGenerator?.sharedSecret = sharedSecret
            if (kscGenerator == null) {
                return awaitCompletion()
            }
            val kscPacketResult = kscGenerator.generateKsc()
            kscPacketResult.onFailure { error ->
                kscDeferred.complete(Result.failure(error))
                sharedSecretDeferred.complete(Result.failure(error))
                return awaitCompletion()
            }
            val kscPacket = kscPacketResult.getOrNull() ?: return awaitCompletion()
            kscDeferred.complete(kscPacketResult)

            // The remote id is turned to hex for masked logging. The repository is given the bytes
            // rebuilt from that hex string.
            val deviceId = bytesToHex(options.getRemoteDeviceId())
            // Resolved lazily from the service container, so the lookup happens only when saveKsc
            // is reached. A null resolution raises DefinitionException.
            val kscRepository: KscRepository by lazy {
                ServiceContainer.registry.resolver.resolve(KscRepository::class.java) as KscRepository?
                    ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
            }
            // Only a successful save attaches the packet to the options and reports success. A
            // false return becomes a "ksc save failed" failure.
            if (kscRepository.saveKsc(
                    hexToBytes(deviceId),
                    kscPacket.kscAlias,
                    kscPacket.ksc,
                    false
                )
            ) {
                options.setKscPacket(kscPacket)
                // Only the first few characters of the device id appear (maskString with 4), and
                // the ksc value itself is never logged.
                logger.warn("saveKsc: [deviceId=${
                    CommonUtils.maskString(
                        4,
                        deviceId
                    )
                }, kscAlias=${kscPacket.kscAlias}, ksc=***]")
                sharedSecretDeferred.complete(Result.success(true))
            }
            else {
                sharedSecretDeferred.complete(Result.failure(CodedException("ksc save failed", 1)))
            }
        }
        // Also reached when pairNegotiator is null, in which case nothing has completed
        // sharedSecretDeferred and this waits.
        return awaitCompletion()
    }

    /**
     * Returns true once connect has built the generators. It does not reflect whether negotiation
     * later succeeds.
     */
    override suspend fun precheck(): Boolean {
        return completionDeferred.await()
    }

    override suspend fun onEvent(payload: PayloadReceiver) {
        logger.warn("onProtocolPacketReceive: messageType=" + payload.messageType)

        val message = payload.payload
        val messageType = payload.messageType
        val version = payload.version
        // Routing follows the deferreds that connect completes. Packets go to the shared-secret
        // generator while generateSharedSecret is still running, and to the KSC generator while
        // generateKsc is running.
        if (!fenbeDexDeferred.isCompleted) {
            val generator = pairNegotiator ?: return
            val generatorLogger = generator.logger
            generatorLogger.warn("onPairPayloadReceive: $payload")
            val errorMessage = "payload msg invalid"
            // The exception is built up front but thrown only when the payload version is not 3.
            CodedException(errorMessage, 1).also { exception ->
                if (version.toInt() == 3) {
                    val channel = generator.resultChannel
                    when (messageType.toInt()) {
                        // negotiate progress
                        26 -> {
                            val pairLogger = BeaconPairLog.LOG
                            generatorLogger.warn("handleNegotiateProcess")
                            val inMsg = DataMessage2.parseFrom(message).data.toByteArray()
                            val session = generator.attestationClient
                            val sessionId = session.nonce
                            val client = session.proxy
                            val processResult: Result<NdsfResult> = try {
                                pairLogger.warn("process inMsg is " + bytesToHex(inMsg))
                                val result = client.d(sessionId, inMsg, session.data)
                                pairLogger.warn("process errorNum is " + result.b)
                                pairLogger.warn("process msg is " + bytesToHex(result.c))
                                val errorNum = result.b
                                // Only error numbers 255 and 257 count as success here; any other
                                // value or any exception becomes an InteractionException. For
                                // example, 257 sends any output message and then just waits for
                                // the next progress packet. 255 additionally fetches the session
                                // result.
                                if (errorNum == 255 || errorNum == 257) {
                                    Result.success(result)
                                } else {
                                    Result.failure(InteractionException(1, 0, "dsf errorNum is $errorNum"))
                                }
                            } catch (e: Exception) {
                                Result.failure(InteractionException(1, 0, "dsf exception is $e"))
                            }
                            val processError = processResult.exceptionOrNull()
                            if (processError == null) {
                                val result = processResult.getOrThrow()
                                val outMsg = result.c
                                // A non-empty output from the proxy is always forwarded to the
                                // peer as a progress packet, whether or not the exchange has
                                // finished.
                                if (outMsg != null && outMsg.isNotEmpty()) {
                                    generator.sendMessage(
                                        OobMessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_PROGRESS,
                                        Packetor.buildNegotiateProcessData(outMsg)
                                    )
                                }
                                val errorNum = result.b
                                if (errorNum != 255) {
                                    if (errorNum != 257) {
                                        generatorLogger.error("dsf errorCode is $errorNum", null)
                                        channel.completeExceptionally(
                                            InteractionException(1, 0, "dsf errorCode is $errorNum")
                                        )
                                    }
                                } else {
                                    // The session result is accepted only with result code 255;
                                    // any other code or exception leaves attestation failed.
                                    val attestation: Result<AttestationResult> = try {
                                        val sessionResult = client.c(sessionId)
                                        pairLogger.warn("getSessionResult errorNum is " + sessionResult.resultCode)
                                        pairLogger.warn("getSessionResult key length is " + sessionResult.firstPayload?.size)
                                        pairLogger.warn("getSessionResult appData is " + bytesToHex(sessionResult.secondPayload))
                                        val sessionErrorNum = sessionResult.resultCode
                                        if (sessionErrorNum == 255) {
                                            Result.success(sessionResult)
                                        } else {
                                            Result.failure(InteractionException(1, 0, "dsf errorNum is $sessionErrorNum"))
                                        }
                                    } catch (e: Exception) {
                                        Result.failure(InteractionException(1, 0, "dsf exception is $e"))
                                    }
                                    // A failed attestation or missing first payload both end up
                                    // here as null, which fails the generator's result channel
                                    // with ProtocolException.
                                    val secretKey = attestation.getOrNull()?.firstPayload
                                    if (secretKey == null) {
                                        channel.complete(Result.failure(ProtocolException("secretKey empty complete failed")))
                                        return
                                    } else {
                                        generator.scope.complete(secretKey)
                                        // The secret key is wrapped with an empty second argument.
                                        // The client-finish handler later overwrites its iv from
                                        // the peer's message before decrypting.
                                        generator.sharedSecret = SharedSecret(secretKey, ByteArray(0))
                                    }
                                    // Only the provider announces completion, with an empty body;
                                    // the seeker handles that as message 27.
                                    if (generator.role == NegotiationRole.PROVIDER) {
                                        generatorLogger.warn("send complete packet")
                                        generator.sendMessage(OobMessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_COMPLETE, ByteArray(0))
                                    }
                                }
                            } else {
                                // Any failure from the progress step fails the generator's result
                                // channel exceptionally, ending the shared-secret stage.
                                channel.completeExceptionally(processError)
                            }
                        }
                        // negotiate complete
                        27 -> generator.handleNegotiateComplete()
                        // client finish, handled by the provider
                        28 -> {
                            generatorLogger.warn("handleNegotiateClientFinish")
                            // Checks that this side is the provider before handling client finish.
                            generator.checkRole(NegotiationRole.PROVIDER)
                            val clientFinish = OobClientFinish.parseFrom(message)
                            val sharedSecret = generator.sharedSecret
                                ?: throw ProtocolException("get OOBK SharedSecret null")
                            // The iv sent by the client is set on the shared secret before
                            // decrypting. Later encrypt calls on the same object also use it.
                            sharedSecret.iv = clientFinish.iv.toByteArray()
                            val deviceSalt = DeviceSalt.parseFrom(
                                SecretCipher.decrypt(sharedSecret, clientFinish.encryptedData.toByteArray())
                            )
                            // A salt already present in secretCache aborts with "salt insecure",
                            // so a repeated client-finish packet is refused.
                            if (SecretCipher.isDuplicateSalt(generator.secretCache, deviceSalt.salt.toByteArray())) {
                                throw ProtocolException("salt insecure")
                            }
                            generator.transport.setRemoteDeviceId(deviceSalt.deviceId.toByteArray())
                            generatorLogger.warn("send server finish packet")
                            BeaconLog.d("Packetor", "-- BEACON-PAIR-Keybased -- buildServerFinishPacket")
                            // The provider's reply carries its own device id and a fresh 6-byte
                            // random salt. The peer checks that salt against its cache at 260.
                            val builder = DeviceInfo2.newBuilder()
                                .setDeviceId(ByteString.copyFrom(DeviceUtils.getPayloadBytes()))
                            val random = SecureRandom()
                            val salt = ByteArray(6)
                            random.nextBytes(salt)
                            val serverFinish = builder.setSalt(ByteString.copyFrom(salt)).build()
                            // The reply is encrypted under the same shared secret and sent as a
                            // confirm response before the negotiation is marked complete.
                            generator.sendMessage(
                                OobMessageType.MESSAGE_TYPE_OOB_KEY_CONFIRM_RESPONSE,
                                EncryptedDataMessage.newBuilder()
                                    .setEncryptedData(ByteString.copyFrom(SecretCipher.encrypt(sharedSecret, serverFinish.toByteArray())))
                                    .build().toByteArray()
                            )
                            generator.completeNegotiate()
                        }
                        // server finish, handled by the seeker
                        29 -> {
                            generatorLogger.warn("handleNegotiateServerFinish")
                            // Checks that this side is the seeker, mirroring the provider's
                            // client-finish handling.
                            generator.checkRole(NegotiationRole.SEEKER)
                            val serverFinish = EncryptedDataMessage.parseFrom(message)
                            val sharedSecret = generator.sharedSecret
                                ?: throw ProtocolException("get OOBK SharedSecret null")
                            val deviceInfo = DeviceInfo2.parseFrom(
                                SecretCipher.decrypt(sharedSecret, serverFinish.encryptedData.toByteArray())
                            )
                            if (SecretCipher.isDuplicateSalt(generator.secretCache, deviceInfo.salt.toByteArray())) {
                                throw ProtocolException("salt insecure")
                            }
                            // The provider's device id becomes the remote device id, which connect
                            // later reads through getRemoteDeviceId for saving the KSC.
                            generator.transport.setRemoteDeviceId(deviceInfo.deviceId.toByteArray())
                            generator.completeNegotiate()
                        }
                        else -> {
                            generatorLogger.warn("handleNegotiateMessage error type:$messageType")
                            // An unknown type ends the shared-secret stage with a failure result
                            // instead of throwing.
                            channel.complete(Result.failure(GenericCodedException(2, "OOBK invalid message type")))
                        }
                    }
                } else {
                    throw exception
                }
            }
        } else if (!kscDeferred.isCompleted) {
            // Reached only after the shared-secret stage has completed, and only until the KSC
            // result is known.
            val generator = kscNegotiator ?: return
            val generatorLogger = generator.logger
            generatorLogger.warn("onProtocolPacketReceive: $payload")
            val errorMessage = "payload msg invalid"
            CodedException(errorMessage, 1).also { exception ->
                if (version.toInt() == 3) {
                    when (messageType.toInt()) {
                        // ksc request
                        12 -> generator.handleKscRequest(message)
                        // ksc reply
                        13 -> {
                            val channel = generator.pendingKsc
                            generatorLogger.warn("handleKscReply")
                            generator.checkRole(NegotiationRole.SEEKER)
                            // The reply body is decrypted whole with the secret that connect set
                            // on the KSC generator.
                            val reply = SaltedResult.parseFrom(SecretCipher.decrypt(generator.sharedSecretForce, message))
                            generatorLogger.warn(
                                "handleKscReply: resultCode=" + reply.resultCode + ", salt="
                                        + bytesToHex(reply.salt.toByteArray())
                            )
                            val deviceId = bytesToHex(generator.transport.getRemoteDeviceId())
                            // A blocked device id ends the KSC stage before the salt or result
                            // code are examined.
                            if (FalseCountUtils.isBlocked(deviceId)) {
                                channel.complete(Result.failure(CodedException("handleKscReply failed, ksc fc max, quit", 1)))
                                return
                            }
                            val salt = reply.salt.toByteArray()
                            // A repeated salt ends the KSC stage with a failure rather than
                            // retrying.
                            if (SecretCipher.isDuplicateSalt(generator.aliasCache as MutableMap<String, ByteArray>, salt)) {
                                channel.complete(Result.failure(CodedException("handleKscReply failed, salt duplicate, quit.", 1)))
                                return
                            }
                            // A non-zero result code counts one false attempt for this device and
                            // sends a fresh KSC request, leaving pendingKsc open. The next reply
                            // passes the blocked check at 296 first.
                            if (reply.resultCode.toByte() != 0.toByte()) {
                                generatorLogger.warn(" ksc duplicate, recreate ksc!")
                                FalseCountUtils.increaseFalseCount(deviceId)
                                generator.sendMessage(KscMessageType.MESSAGE_KSC_REQUEST, generator.buildKscMessage())
                            } else {
                                val kscPacket = generator.lastKsc
                                // When lastKsc is null the channel is left uncompleted.
                                if (kscPacket != null) {
                                    channel.complete(Result.success(kscPacket))
                                }
                            }
                        }
                        else -> {
                            // An unexpected message type fails the pending KSC result, which ends
                            // the KSC stage.
                            generator.pendingKsc.complete(
                                Result.failure(CodedException("ksc nego error, message type invalid", 1))
                            )
                        }
                    }
                } else {
                    throw exception
                }
            }
        } else {
            // Once both stages are done, or before connect has run either, packets are only logged
            // and dropped.
            logger.warn("ksc negotiation finish or not start")
        }
    }
}
