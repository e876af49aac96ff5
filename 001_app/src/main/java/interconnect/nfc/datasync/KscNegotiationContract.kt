/*
 * Runs the KSC negotiation step of NFC pairing. create skips the step for game invitations, or
 * when the accessory check says the accessory is already available. Otherwise it derives a shared
 * secret, generates a KSC and saves it. While create runs, onPacketReceived sends each packet to
 * negotiator until sharedSecretFlow completes, then to keyFlow until kscFlow completes, and
 * ignores packets after that. create ends by awaiting saveResultFlow and returns true, or throws
 * the stored NfcPairException.
 */
package interconnect.nfc.datasync

import app.device5.SaltedResult
import app.di3.ServiceContainer
import app.falsecount.FalseCountUtils
import app.hex.bytesToHex
import app.nfc3.NfcTransportProxy
import app.fenbedex.KeyGenerator2 as KeyGenerator
import app.fenbedex.FenbeDexGenerator
import app.fenbedex.PairHandshake
import app.security.CipherParams
import app.security.CryptoUtil2
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatConnectAccessoryParams
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ksc.KscGeneratorImpl as KscGenerator
import ksc.KscPair
import app.logging.TaggedLogger
import message.MessagePacket
import message.MessageType
import nfc.error.NfcPairException
import nfc.strategy.ActionType
import nfc.strategy.PairRole
import pair.persistence.KscRepository

/**
 * KSC 协商
 * */
class KscNegotiationContract: PairContract {

    /**
     * Set in create; if a packet arrives before it is set, the safe call drops that packet.
     */
    private var negotiator: KeyGenerator? = null
    private var keyFlow: KscGenerator? = null
    override fun getTimeoutMillis() = 6000L
    override val name = "KscNegotiationContract"
    /**
     * Whether this is completed decides which of the two generators handles an incoming packet.
     */
    private val sharedSecretFlow = CompletableDeferred<Result<CipherParams>>()
    private val kscFlow = CompletableDeferred<Result<KscPair>>()
    /**
     * Every outcome after the generators are built lands here. finish turns it into the return
     * value or an exception, and only the first completion counts.
     */
    private val saveResultFlow = CompletableDeferred<Result<Boolean>>()
    /**
     * Only ever completed with true, and only after both generators exist, which releases callers
     * suspended in checkAvailable.
     */
    private val finishFlow = CompletableDeferred<Boolean>()
    private val logger = TaggedLogger("NFC-KSC", "KscNegotiationContract")

    // 先检查配件是否已可用，可用则跳过 KSC 协商，否则进行 KSC 协商
    override suspend fun create(advertiseInfo: PairOption): Boolean {
        // Game invitations return true at once, with no accessory check and no negotiation.
        if (advertiseInfo.business?.event?.action == ActionType.GAME_INVITATION) {
            logger.warn("link share, ignore ksc")
            return true
        }
        // Runs on the IO dispatcher because get() blocks until the future finishes; any exception
        // is logged and treated as not available.
        val available = withContext(Dispatchers.IO) {
            val scp = CompatScp.create()
            val connectionParams = CompatConnectAccessoryParams(
                "", advertiseInfo.connection.deviceAddress, byteArrayOf(),
                advertiseInfo.disc.deviceType.code,
                ConnectionType.SPP_INSECURE,
                NfcTransportProxy.mapToInsecureType(advertiseInfo.getPairedInternalNfcEvent()),
                advertiseInfo.accountEqualResult?.invoke() == true,
            )
            scp.checkAccessoryAvailable(connectionParams).exceptionally {
                logger.warn(it.toString())
                false
            }.get()
        }
        if (available) {
            logger.warn("BT senseless accessory has been created, no need to negotiate ksc")
            return true
        }

        // Equal accounts use FenbeDexGenerator, otherwise PairHandshake. Both are built with the
        // same role and option.
        negotiator = if (advertiseInfo.accountEqualResult?.invoke() == true) {
            FenbeDexGenerator(advertiseInfo.pairRole, advertiseInfo)
        } else {
            PairHandshake(advertiseInfo.pairRole, advertiseInfo)
        }
        keyFlow = KscGenerator(advertiseInfo.pairRole, advertiseInfo)
        // Completed before the shared secret is derived, so checkAvailable returns while
        // negotiation is still in progress.
        finishFlow.complete(true)

        negotiator?.run {
            // On failure, both sharedSecretFlow and saveResultFlow get an NfcPairException, so the
            // finish call below throws it instead of suspending.
            val cipherParams = generateSharedSecret()
            if (cipherParams.exceptionOrNull() != null) {
                sharedSecretFlow.complete(
                    Result.failure(
                        NfcPairException(
                            "sharedSecret generate failed",
                            1
                        )
                    )
                )
                saveResultFlow.complete(
                    Result.failure(
                        NfcPairException(
                            "sharedSecret generate failed",
                            1
                        )
                    )
                )
            }
            if (cipherParams.isFailure) {
                // 异常直接结束，通信失败不保存KSC
                return finish()
            }
            // Completing with success switches onPacketReceived from negotiator to keyFlow before
            // generateKsc starts.
            sharedSecretFlow.complete(cipherParams)
            val sharedSecret = cipherParams.getOrNull()
                ?: throw NfcPairException("sharedSecret null", 1)
            keyFlow?.run {
                this.sharedSecret = sharedSecret
                val kscResult = generateKsc()
                if (kscResult.isSuccess) {
                    val result = kscResult.getOrThrow()
                    // kscFlow completes before the save, so packets that arrive during the
                    // repository write are already ignored.
                    kscFlow.complete(kscResult)
                    val peerDeviceId = advertiseInfo.getRemoteDeviceId()
                    // Delegated by lazy, so the registry lookup runs only on this success path; a
                    // missing KscRepository throws DefinitionException out of create.
                    val repository: KscRepository by lazy {
                        ServiceContainer.context.registry.resolve(KscRepository::class.java)
                            ?: throw DefinitionException("can not resolve class: ${KscRepository::class.java.name}")
                    }
                    // A false return becomes a failed saveResultFlow, so create throws instead of
                    // returning false.
                    if (repository.saveKsc(
                            peerDeviceId,
                            result.kscAlias,
                            result.ksc,
                            false,
                        )
                    ) {
                        val peerCache = advertiseInfo.setKscPacket
                        peerCache(result)
                        this@KscNegotiationContract.logger.warn("saveKsc: [deviceId=$peerDeviceId, kscAlias=${result.kscAlias}]")
                        saveResultFlow.complete(Result.success(true))
                    } else {
                        saveResultFlow.complete(Result.failure(NfcPairException("ksc save failed", 1)))
                    }
                }
                // A failed generateKsc fails both kscFlow and saveResultFlow; for any result, only
                // one of the two branches runs.
                if (kscResult.exceptionOrNull() != null) {
                    kscFlow.complete(
                        Result.failure(
                            NfcPairException(
                                "ksc generate failed",
                                1
                            )
                        )
                    )
                    saveResultFlow.complete(Result.failure(
                        NfcPairException(
                            "ksc generate failed",
                            1
                        )
                    ))
                }
            }
        }
        return finish()
    }

    /**
     * Suspends until saveResultFlow is completed, then returns true or rethrows the stored
     * exception, such as the one with message ksc save failed.
     */
    private suspend fun finish(): Boolean {
        val result = saveResultFlow.await()
        return result.getOrThrow()
    }

    /**
     * Suspends until create has built both generators; it never yields false.
     */
    override suspend fun checkAvailable(): Boolean {
        return finishFlow.await()
    }

    override suspend fun onPacketReceived(packet: MessagePacket) {
        logger.warn("onProtocolPacketReceive: messageType=${packet.messageType.toInt()}")
        if (!sharedSecretFlow.isCompleted) {
            negotiator?.receivePayload(packet)
        } else {
            if (kscFlow.isCompleted) {
                logger.warn("ksc negotiation finish or not start")
                return
            }
            keyFlow?.let { generator ->
                generator.logger.warn("onProtocolPacketReceive: $packet")
                val error = NfcPairException("payload msg invalid", 1)
                // Any payloadType other than 3 throws out of onPacketReceived, and the packet goes
                // no further.
                if (packet.payloadType.toInt() != 3) {
                    throw error
                }
                val requestType = MessageType.MESSAGE_KSC_REQUEST
                val payload = packet.payload
                val messageType = packet.messageType.toInt()
                // Only types 12 and 13 are handled; any other type fails kscDeferred instead of
                // throwing.
                if (messageType == 12) {
                    generator.handleKscRequest(payload)
                } else if (messageType == 13) {
                    // KSC 回复：校验失败计数与盐值，结果码非 0 时重新发起 KSC 请求
                    generator.logger.warn("handleKscReply")
                    // The generator switches to the SEEKER role, then decrypts the payload with
                    // its cipher key into a SaltedResult.
                    generator.switchRole(PairRole.SEEKER)
                    val reply = SaltedResult.parseFrom(CryptoUtil2.decrypt(generator.cipherKey(), payload))
                    generator.logger.warn(
                        "handleKscReply: resultCode=${reply.resultCode}, salt=" +
                            reply.salt.toByteArray().bytesToHex()
                    )
                    val deviceIdHex = generator.pairOption.getRemoteDeviceId().bytesToHex()
                    // A blocked device fails kscDeferred and ends handling of this reply.
                    if (FalseCountUtils.isBlocked(deviceIdHex)) {
                        generator.kscDeferred.complete(
                            Result.failure(NfcPairException("handleKscReply failed, ksc fc max, quit", 1))
                        )
                        return
                    }
                    val salt = reply.salt.toByteArray()
                    // A salt already present in kscMap fails kscDeferred and stops handling, in
                    // the same way as a blocked device.
                    if (CryptoUtil2.isDuplicate(generator.kscMap, salt)) {
                        generator.kscDeferred.complete(
                            Result.failure(NfcPairException("handleKscReply failed, salt duplicate, quit.", 1))
                        )
                        return
                    }
                    // resultCode is narrowed with toByte first, so only its low byte counts. Each
                    // non-zero reply raises the device's false count and sends a new KSC request,
                    // so repeated rejections feed the blocked check above.
                    if (reply.resultCode.toByte().toInt() != 0) {
                        generator.logger.warn(" ksc duplicate, recreate ksc!")
                        FalseCountUtils.increaseFalseCount(deviceIdHex)
                        generator.sendMessage(requestType, generator.createKscRequest())
                    } else {
                        // A zero code completes kscDeferred with currentKsc; if currentKsc is
                        // null, nothing is completed.
                        val kscPair = generator.currentKsc
                        if (kscPair != null) {
                            generator.kscDeferred.complete(Result.success(kscPair))
                        }
                    }
                } else {
                    generator.kscDeferred.complete(
                        Result.failure(NfcPairException("ksc nego error, message type invalid", 1))
                    )
                }
            }
        }
    }

}
