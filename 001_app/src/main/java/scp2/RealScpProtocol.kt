/*
 * Runs one SCP channel over a transport: outgoing protocol messages are wrapped in a TypedMessage,
 * encrypted with AES-GCM once a shared secret exists, framed as an ScpPacket and sent, while
 * business bytes go out through onReceive. Incoming packets reach onPayloadReceived through the
 * callback registered with manager. They are decrypted there, then business payloads go to
 * payloadHandler and protocol messages are passed through the rendezvous outbox to awaitHello,
 * awaitSync, awaitSyncSecure or request. The handshake pairs each send method with an await method
 * on the peer while state advances through HELLO, SYNC and SYNC_SECURE. createScps then installs
 * shareSecret, and sequenceNo ties hello and disconnect messages together.
 */
package scp2

import androidx.annotation.VisibleForTesting
import util.HexUtils
import com.google.protobuf.ByteString
import connection.connector.Connector2
import connection.connector.Payload2
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.common.CommonHelper
import app.support.DebugUtils
import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import device.db.TaggedValue
import app.di3.ServiceContainer
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeout
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import connection.scp.AgentAddress
import connection.scp.DeviceInfo2
import connection.scp.DisconnectNotice
import connection.scp.KeyType
import connection.scp.MsgType
import connection.scp.RemoteCancelException
import com.heytap.accessory.scp.data.ScpHelloData as RpcHeader
import connection.scp.ScpChannel
import connection.scp.ScpHeader
import connection.scp.ScpOptions
import connection.scp.ScpPacket
import connection.scp.ScpSyncSecure
import connection.scp.ScpUtils
import app.device5.MessageEnvelope as TypedMessage
import pair2.SharedBytes
import app.codec.CommonUtils
import app.proto.PantaUtils

internal class RealScpProtocol(
    private val scope: CoroutineScope,
    private val logger: TaggedLogger,
    internal val isHost: Boolean,
    private val channelInfo: ScpOptions,
    private val onDisconnect: (String, Int) -> kotlin.Unit,
) : ScpChannel {

    /**
     * The callback registered in init hands packets for this channel to onPayloadReceived;
     * disconnect and reset remove the registration.
     */
    private val manager = ScpAddressing.itemFactory.value

    /**
     * The host advances this when it sends hello, sync or sync secure, and the client when it
     * receives sync or sync secure. Business payloads are dropped below SYNC, and disconnect
     * notices are handled only from HELLO on.
     */
    @Volatile
    private var state = IdGenerator.INIT

    /**
     * Example: the client sends hello with random 41, the host adopts 41 and replies with 42, and
     * the client accepts it because 41 == 42 - 1. Disconnect notices must likewise carry one more
     * than the receiver's value.
     */
    @Volatile
    private var sequenceNo = 0

    /**
     * It has no buffer, so onPayloadReceived suspends until some await or request call takes the
     * message; close() makes pending and later receives fail.
     */
    private val outbox = Channel<Pair<ScpHeader, TypedMessage>>()

    var payloadHandler: (suspend (ByteArray) -> Unit)? = null
    /**
     * Null until createScps sets it. From then on, outgoing packets are encrypted and incoming
     * ones are decrypted even when their header flag is clear.
     */
    private var shareSecret: SharedBytes? = null

    /**
     * Resolved on first use of sync; throws DefinitionException if the registry has no
     * DeviceMgrWrapper.
     */
    private val deviceMgrWrapper by lazy {
        ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }

    override val address: AgentAddress = AgentAddress(channelInfo.channel, channelInfo.namespace)

    /**
     * Keeps only the low byte of VERSION_CODE.
     */
    internal var version = (ScpUtils.VERSION_CODE.toInt() and 0xFF).toByte()

    init {
        manager.register(this) { packet -> onPayloadReceived(packet) }
    }

    override val connection: Connector2
        get() = channelInfo.transport

    override fun isConnected(): kotlin.Boolean {
        return isHost
    }

    override fun close() {
        outbox.close(RemoteCancelException(2519, "scp socket close"))
    }

    override fun send(type: MsgType, bytes: ByteArray) {
        sendPacket(newPacket(false), type, ByteString.copyFrom(bytes))
    }

    /**
     * Frames the bytes as a business packet (structType 1) and sends them with transport type -1;
     * the peer's onPayloadReceived passes structType 1 to its payloadHandler.
     */
    override fun onReceive(bytes: ByteArray) {
        val newHeader = ScpHeader.MainHeader(
            version = version.toUByte(),
            serviceType = 0.toUByte(),
            payloadType = 3.toUByte(),
            isPayloadEncrypted = false,
            isServer = isHost,
            structType = 1.toUByte(),
            payloadLength = 0u,
            isHello = false,
            isCrcEnable = false,
            agentAddress = address.shortId()
        ).run {
            ScpHeader(this)
        }
        var payload = bytes
        shareSecret?.let {
            logger.info("business packet encrypted")
            newHeader.main.isPayloadEncrypted = true
            payload = CommonHelper.aesGcmEncrypt(it, bytes) ?: bytes
        }
        // Set after encryption so the header length matches the ciphertext, not the plain bytes.
        newHeader.main.payloadLength = payload.size.toUInt()
        val packetBytes = ScpPacketCodec.buildScpPacket(
            ScpPacket(
                newHeader,
                TaggedValue(payload, 1)
            )
        )
        logger.info("send business packet: size[${packetBytes.size}]")
        channelInfo.transport.send(Payload2(type = -1, data = packetBytes))
    }

    override suspend fun request(type: MsgType): ByteArray {
        // Consumes exactly one queued message within 10 s, otherwise withTimeout throws; a message
        // of another type is lost and reported as 2510.
        val msgPair = withTimeout(10 * 1000L) { outbox.receive() }
        val typedMsg = msgPair.second
        val rspType = ScpUtils.findTypeByCode(typedMsg.msgType)
        if (type != rspType) {
            throw RemoteCancelException(2510, "msgType not matched: ${rspType} vs $type")
        }
        return typedMsg.data.toByteArray()
    }

    fun disconnect(code: Int, reason: String) {
        logger.info("close, with reason: $reason, code: $code")
        // Code 2504 skips the notice and only unregisters.
        if (code != 2504) {
            try {
                val header = newPacket(false)
                val builder = DisconnectNotice.newBuilder()
                // Incremented before building so the notice carries last value + 1, the value the
                // peer's handleDisconnect requires.
                sequenceNo++
                val payload = builder
                    .setSequenceNo(sequenceNo)
                    .setDisconnectReason(reason)
                    .setDisconnectCode(code)
                    .build()
                    .toByteString()
                sendPacket(header, MsgType.DISCONNECT, payload)
            } catch (e: Exception) {
                // sending the disconnect notice is best effort
            }
        }
        manager.unregister(this)
    }

    override fun reset() {
        state = IdGenerator.INIT
        manager.unregister(this)
    }

    suspend fun awaitHello(): Pair<ScpHeader, RpcHeader>? {
        // Loops until an acceptable hello. The host returns null on the first non-hello message,
        // while the client logs it and keeps waiting. The host adopts any hello sequence number,
        // but the client accepts only one greater than its own.
        while (true) {
            val received = outbox.receive()
            val msgType = received.second.msgType
            if (msgType != 0) {
                if (isHost) {
                    logger.error("error for hello msg, but receive an error packet with msgType[$msgType]", null)
                    return null
                }
                logger.warn("waiting for hello msg, but receive an error packet with msgType[$msgType], just ignore", null)
            } else {
                val hello = RpcHeader.parseFrom(received.second.data)
                val helloSequenceNo = hello.sequenceNo
                if (isHost || sequenceNo == hello.sequenceNo - 1) {
                    sequenceNo = helloSequenceNo
                    return Pair(received.first, hello)
                }
                logger.warn("receive an error hello packet with sequenceNo[$helloSequenceNo] which [${sequenceNo + 1}] is expected, just ignore", null)
            }
        }
    }

    suspend fun createScps(type: KeyType): Boolean {
        logger.info("createScps with keyType: $type")
        // Ordinals 1 and 3 take the secret from ScpUKey2, 2 from ScpFenbeDex, and 0 only logs. Any
        // other ordinal leaves shareSecret unchanged, and the result is true in every case.
        when (type.ordinal) {
            0 -> logger.warn("the key type is empty", null)
            1 -> shareSecret = ScpUKey2(this).waitForShareSecret()
            2 -> shareSecret =
                ScpFenbeDex(this, logger).let { if(it.transport.isConnected()) it.serverKey() else it.clientKey() }
            3 -> shareSecret = ScpUKey2(this).waitForShareSecret()
        }
        return true
    }

    @VisibleForTesting
    internal fun newPacket(isHello: kotlin.Boolean): ScpHeader {
        return ScpHeader.MainHeader(
            version = version.toUByte(),
            serviceType = 0.toUByte(),
            payloadType = 3.toUByte(),
            isPayloadEncrypted = false,
            isServer = isHost, structType = 0.toUByte(), payloadLength = 0u, isHello = isHello,
            isCrcEnable = false, agentAddress = address.shortId()
        ).run {
            ScpHeader(this)
        }
    }

    @VisibleForTesting
    internal suspend fun onPayloadReceived(packet: ScpPacket) {
        logger.info("onPayloadReceived")
        val header = packet.header
        var payload: ByteArray = packet.payload.value as ByteArray
        // A decrypt failure is logged and the packet is dropped; an encrypted flag with no secret
        // is dropped as well.
        if (header.main.isPayloadEncrypted || shareSecret != null) {
            logger.info("decrypted")
            shareSecret?.let {
                try {
                    payload = CommonHelper.aesGcmDecrypt(payload, it.bytes)
                } catch (e: Exception) {
                    ConnectionLog.logConnectionErrorWithTag("Security", "decrypt error: ${e.message}")
                    return
                }
            } ?: run {
                logger.warn("receive a encrypt packet, but shareSecret is not null", null)
                return
            }
        }
        try {
            // Rebuilt only to report the packet size in debug logs; a build failure lands in the
            // catch below and drops the packet.
            val payloadBytes = ScpPacketCodec.buildScpPacket(packet)
            if (header.main.structType.toInt() == 1) {
                // 业务包
                if (state < IdGenerator.SYNC) {
                    logger.warn("handshake is not completed, just ignore the business payload", null)
                    return
                }
                if (DebugUtils.isDebug) {
                    logger.info("received business packet: payload size[${payloadBytes.size}]")
                }
                payloadHandler?.invoke(payload)
            } else {
                // SCP 协议包
                val typedMsg = TypedMessage.parseFrom(payload)
                if (DebugUtils.isDebug) {
                    logger.info("received scp packet: type[${ScpUtils.findTypeByCode(typedMsg.msgType)}] payload size[${payloadBytes.size}]")
                }
                // Type 65535 is handled inline only from HELLO on. Before that it is queued like
                // any other message and reaches whatever await is waiting.
                if (typedMsg.msgType == 65535 && state >= IdGenerator.HELLO) {
                    // 断开包
                    handleDisconnect(typedMsg.data)
                } else {
                    outbox.send(Pair(header, typedMsg))
                }
            }
        } catch (exception: Exception) {
            logger.warn("something wrong when payload received: ${exception.message}", null)
        }
    }

    private fun handleDisconnect(payload: ByteString) {
        val disconnectNotice = DisconnectNotice.parseFrom(payload)
        val sequenceNo = disconnectNotice.sequenceNo
        // Example: local 42 accepts only 43. Code 0 is just logged, while any other code goes to
        // onDisconnect; the local sequenceNo is not advanced.
        if (this.sequenceNo != sequenceNo - 1) {
            logger.warn("receive an error disconnect packet with sequenceNo[$sequenceNo] which [${this.sequenceNo + 1}] is expected, just ignore", null)
            return
        } else {
            logger.info("receive disconnect message, disconnectCode=${disconnectNotice.disconnectCode}")
            if (disconnectNotice.disconnectCode != 0) {
                onDisconnect.invoke(
                    disconnectNotice.disconnectReason,
                    disconnectNotice.disconnectCode
                )
            }
        }
    }

    suspend fun awaitSync(): DeviceInfo2? {
        // Expects msgType 1 within 5 s; another type returns null after consuming that message.
        val syncMsg = withTimeout(5 * 1000L) { outbox.receive() }
        val typedMsg = syncMsg.second
        if (typedMsg.msgType != 1) {
            logger.error("waiting for sync msg, but receive an error packet with msgType[${typedMsg.msgType}]", null)
            return null
        }
        // The client records SYNC on receipt, which lets business payloads through from now on.
        if (!isHost) {
            state = IdGenerator.SYNC
        }
        var deviceInfo =  DeviceInfo2.parseFrom(typedMsg.data)
        val linkType = DeviceInfo2.LinkType.WLAN
        // A peer that omits linkType gets WLAN filled in.
        if (!deviceInfo.hasField(DeviceInfo2.getDescriptor().findFieldByName("linkType"))) {
            ConnectionLog.logConnectionWarningWithTag("RealScpProtocol-fusiontrack", "scp data sync linkType not exist. use default link type = $linkType")
            deviceInfo = deviceInfo.toBuilder().setLinkType(linkType).build()
        }
        return deviceInfo
    }

    suspend fun awaitSyncSecure(): ScpSyncSecure? {
        val syncMsg = withTimeout(5 * 1000L) { outbox.receive() }
        val typedMsg = syncMsg.second
        // Expects msgType 2; the client records SYNC_SECURE only when it arrives.
        if (typedMsg.msgType != 2) {
            logger.error("waiting for sync secure msg, but receive an error packet with msgType[${typedMsg.msgType}]", null)
            return null
        }
        if (!isHost) {
            state = IdGenerator.SYNC_SECURE
        }
        return ScpSyncSecure.parseFrom(typedMsg.data)
    }

    fun sendHello() {
        // The host continues from the sequence number adopted in awaitHello, and the client starts
        // from a random value, which may be negative.
        if (isHost) {
            sequenceNo++
        } else {
            sequenceNo = SecureRandom().nextInt()
        }
        // header
        val header = newPacket(true)
        // payload
        val helloMessage = RpcHeader.newBuilder()
            .setChannel(channelInfo.channel)
            .setNamespace(channelInfo.namespace)
            .setSequenceNo(sequenceNo)
            .build()
        val type = MsgType.HELLO
        // Only the host records HELLO on sending; the client never sets HELLO itself, so its
        // disconnect notices are handled only after it receives sync.
        if (isHost) {
            state = IdGenerator.HELLO
        }
        sendPacket(header, type, helloMessage.toByteString())
    }

    fun sendPacket(header: ScpHeader, type: MsgType, payload: ByteString) {
        val typedMessage = TypedMessage.newBuilder()
            .setMsgType(type.code)
            .setData(payload)
            .build()
        var bytes = typedMessage.toByteArray()
        // Encryption applies to the whole serialized TypedMessage, so the message type is hidden
        // as well.
        shareSecret?.let {
            logger.info("encrypted")
            header.main.isPayloadEncrypted = true
            bytes = CommonHelper.aesGcmEncrypt(it, bytes) ?: bytes
        }
        header.main.payloadLength = bytes.size.toUInt()
        val packetBytes = ScpPacketCodec.buildScpPacket(ScpPacket(
            header,
            TaggedValue(bytes, 1)
        ))
        logger.info("send scp packet: type[$type]  payload size[${packetBytes.size}]")
        channelInfo.transport.send(Payload2(
            type = if (isHost || type != MsgType.HELLO) 2 else 1,
            data = packetBytes
        ))
    }

    fun sendSync() {
        val header = newPacket(false)
        // Falls back to the built-in hex model id when the manager or its secondaryKeys is
        // missing, and throws MODEL_ID_INVALID unless that decodes to exactly 3 bytes.
        val modelId = deviceMgrWrapper.manager?.secondaryKeys ?: run {
            val bytes = HexUtils.hexToBytes("2B1488")
            if (bytes.size != 3) {
                throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
            }
            ModelId(bytes)
        }
        val deviceInfo = DeviceInfo2.newBuilder()
            .setDeviceName(deviceMgrWrapper.device.spec?.deviceName ?: "")
            .setKeyType(channelInfo.keyType.code)
            .setCustomData(ByteString.copyFrom(channelInfo.payload))
            .setActiveTriggerMode(channelInfo.activeTrigger)
            .setDeviceType(PantaUtils.getDeviceType().code)
            .setModelId(modelId.text)
            .setLinkType(channelInfo.linkType)
            .build()
        val payload = deviceInfo.toByteString()
        val type = MsgType.SYNC
        if (isHost) {
            state = IdGenerator.SYNC
        }
        sendPacket(header, type, payload)
    }

    fun sendSyncSecure(ksc: ByteString, kscAlias: ByteString) {
        // Resolves the wrapper afresh rather than through the lazy field, and throws
        // DefinitionException if it is absent.
        val deviceId = (ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)).id
        val header = newPacket(false)
        val payload = ScpSyncSecure.newBuilder()
            .setDeviceId(deviceId)
            .setKsc(ksc)
            .setKscAlias(kscAlias)
            .build()
        val bytes = payload.toByteString()
        val type = MsgType.SYNC_SECURE
        if (isHost) {
            state = IdGenerator.SYNC_SECURE
        }
        sendPacket(header, type, bytes)
    }
}
