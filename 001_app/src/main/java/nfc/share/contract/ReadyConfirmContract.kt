/*
 * Runs the ready-confirm handshake of an NFC share session as a DataSource. checkAccess sends a
 * first packet with the local account hash and user name. It then waits up to five seconds for
 * local share data and sends either a sender-ready frame carrying that data or a sender-reject
 * frame. open handles incoming frames on the same instance and completes the deferreds that
 * checkAccess waits on: the peer's first packet supplies its user name, and a peer ready or reject
 * frame completes the peer ack. Large-packet mode stays on only while this exchange runs, and the
 * final outcome depends on whether either side has records it did not reject.
 */
package nfc.share.contract

import android.content.Context
import app.device5.CancelReason
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import app.deeplink.HttpUri2DeeplinkHandler
import share.error.ShareDataException
import share.error.ShareOperationException
import app.hex.bytesToHex
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.TaggedLogger
import nfc.share.NfcShareCache
import nfc.share.ShareOption
import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import app.card.ShareRequest
import share.data.ShareDataConverter
import share.data.ShareDataInfo
import nfc.statistics.ShareState
import app.share.support.ShareModeUtils

class ReadyConfirmContract : DataSource {

    companion object {
        /**
         * Reported through length, so the data source advertises 10000 as its length.
         */
        private const val TIME_OUT = 10000L // 10s
        private const val NAME = "ReadyConfirmContract"
    }

    override val length: Long
        get() = TIME_OUT

    override val name: String
        get() = NAME

    private val logger = TaggedLogger("NFC-Share", NAME)
    /**
     * Completed by open when a sender-ready or sender-reject frame arrives, and awaited together
     * with localAckDeferred at the end of checkAccess.
     */
    private val peerAckDeferred = CompletableDeferred<Result<Boolean>>()
    /**
     * Completed by checkAccess itself once its second frame is sent, so by the time awaitAll runs
     * only the peer ack can still be pending.
     */
    private val localAckDeferred = CompletableDeferred<Result<Boolean>>()
    /**
     * Filled by open from the peer's first packet (msgType 17), and checkAccess suspends on it
     * before it reports LOCAL_READY.
     */
    private val peerNameDeferred = CompletableDeferred<Result<String>>()
    /**
     * Completed with true as soon as checkAccess starts, so checkReady suspends until checkAccess
     * has been called.
     */
    private val resultDeferred = CompletableDeferred<Boolean>()
    /**
     * The provider object acts as the lazy initializer, so resolution and any DefinitionException
     * happen on first access to value, not at construction.
     */
    private val deviceSpecLazy = lazy(DeviceManagerProvider)
    private val contextLazy = lazy(ContextProvider)
    private lateinit var option: ShareOption
    override suspend fun checkReady(): Boolean {
        return resultDeferred.await()
    }

    /**
     * option must be set here before any peer packet reaches open, which reads
     * the lateinit field.
     */
    override suspend fun checkAccess(shareOption: ShareOption): Boolean {
        this.option = shareOption
        resultDeferred.complete(true)
        // The hash is logged as hex and carried in the header's accountHash field, and the peer's
        // open stores it as peerAccountHash.
        val localAccountHash = CompatScp.create().getAccountHash()
        logger.warn("local aCHash: " + localAccountHash.bytesToHex())
        val payload = CommandMessage.newBuilder()
        val header = MessageHeader.newBuilder().apply {
            version = 0
            serviceType = 0
            msgType = 17 // first packet data
            payloadType = 3
            // The first packet takes its role from the option, while the second frame uses
            // NfcShareCache.role.
            role = option.shareRole.ordinal
            sessionId = option.sessionId
            accountHash = ByteString.copyFrom(localAccountHash)
        }.build()

        payload.apply {
            msg = "sendFirstPacket"
            code = 17
            deviceId = option.deviceId

            var userName: String? =
                CompatScp.create().getAccountUserName()
            // When there is no account user name, the device spec name is used, falling back to an
            // empty string if the spec is null. The peer decodes these UTF-8 bytes in its msgType
            // 17 branch.
            if (userName == null) {
                userName = deviceSpecLazy.value.device.spec?.deviceName ?: ""
            }
            extraData = ByteString.copyFrom(userName.toByteArray(Charsets.UTF_8))
        }

        val frame = Frame.newBuilder()
            .setHeader(header)
            .setPayload(ByteString.copyFrom(payload.build().toByteArray()))
            .build()

        // Enabled before the first send and turned off after both acks arrive or the handshake fails.
        ShareModeUtils.setLargePacketMode(contextLazy.value, true)
        // result holds the list from awaitAll, where index 0 is the peer ack and index 1 is the
        // local ack.
        val result = try {
            shareOption.connection.sendData(frame.toByteArray())

            // If no data arrives within 5s, an empty ShareDataInfo is used, so isDeliver becomes
            // false. A failed Result is rethrown here and leaves the try, with the finally block
            // still running.
            val shareData = withTimeoutOrNull(5000L/*5s*/) {
                shareOption.data.await().getOrThrow()
            } ?: ShareDataInfo()
            logger.warn("create, data=$shareData")

            shareOption.isDeliver = shareData.records.isNotEmpty()
            // ShareState is set to 1 when there are records to deliver and to 2 otherwise.
            ShareState.state = if (shareOption.isDeliver) 1 else 2
            val header2: MessageHeader
            val payload2: CommandMessage

            val peerState = NfcShareCache.peerState
            // A peerState of APP_CANCEL is treated as the local side rejecting, which is the same
            // test as localReject below. In that case the reject frame carries volatileSession
            // rather than the freshly loaded shareData.
            if (peerState == CancelReason.APP_CANCEL) {
                logger.warn("local send reject")
                header2 = MessageHeader.newBuilder().apply {
                    version = 0
                    serviceType = 0
                    msgType = 26 // sender reject
                    payloadType = 3
                    role = NfcShareCache.role.ordinal
                    sessionId = option.sessionId
                }.build()

                val localShareData = NfcShareCache.volatileSession ?: ShareDataInfo()
                val shareProto = ShareDataConverter.toProtoShareData(localShareData)
                payload2 = CommandMessage.newBuilder().apply {
                    msg = "senderReject"
                    code = 26
                    deviceId = option.deviceId

                    extraData = ByteString.copyFrom(shareProto.toByteArray())
                }.build()
                val reject = Frame.newBuilder()
                    .setHeader(header2)
                    .setPayload(ByteString.copyFrom(payload2.toByteArray()))
                    .build()
                    .toByteArray()

                shareOption.connection.sendData(reject)
            } else {
                logger.warn("local send shareData")
                header2 = MessageHeader.newBuilder().apply {
                    version = 0
                    serviceType = 0
                    msgType = 1 // sender ready
                    payloadType = 3
                    role = NfcShareCache.role.ordinal
                    sessionId = option.sessionId
                }.build()

                val shareProto = ShareDataConverter.toProtoShareData(shareData)
                payload2 = CommandMessage.newBuilder().apply {
                    msg = "senderAgree"
                    code = 1
                    deviceId = option.deviceId

                    // If the converter yields null, an empty payload is sent in extraData.
                    extraData = ByteString.copyFrom(shareProto?.toByteArray() ?: byteArrayOf())
                }.build()
                val data = Frame.newBuilder()
                    .setHeader(header2)
                    .setPayload(ByteString.copyFrom(payload2.toByteArray()))
                    .build().toByteArray()

                // frames above this size go over the large-message path
                if (data.size <= 204800) {
                    shareOption.connection.sendData(data)
                } else {
                    shareOption.connection.sendAck(data)
                }
            }

            // The local ack is completed only after the second frame has been handed to the
            // connection.
            localAckDeferred.complete(Result.success(true))
            // A failed name result becomes an empty string, and that string is stored as
            // shareToken.
            val peerUserName = peerNameDeferred.await().getOrElse {
                ""
            }
            logger.warn("peerUserName is $peerUserName!")
            NfcShareCache.shareToken = peerUserName
            option.onReadyConfirmResult.invoke(ReadyStatus.LOCAL_READY)

            // Both deferreds hold Result values, so peer and local outcomes are read from result
            // instead of being thrown by awaitAll.
            awaitAll(peerAckDeferred, localAckDeferred)
        } finally {
            // Runs on success, exception or cancellation alike, so large-packet mode is always
            // switched back off.
            ShareModeUtils.setLargePacketMode(contextLazy.value, false)
        }
        // A null session counts as empty.
        val localEmpty = NfcShareCache.volatileSession?.records?.isEmpty() ?: true
        val peerEmpty = NfcShareCache.cachedSession?.records?.isEmpty() ?: true
        val localReject = NfcShareCache.peerState == CancelReason.APP_CANCEL
        val peerReject = NfcShareCache.pendingState == CancelReason.APP_CANCEL
        // The acks decide the result when either side has records it did not reject. For example,
        // local records with a peer reject still return true. A rejection with no deliverable data
        // on either side throws ShareOperationException, and both sides empty with no rejection
        // throws ShareDataException.
        if ((localEmpty.not() && localReject.not()) || (peerEmpty.not() && peerReject.not())) {
            logger.warn("result:${result[0]}, ${result[1]}")
            return result[0].getOrThrow() && result[1].getOrThrow()
        } else if (localReject || peerReject) {
            logger.error("checkShareEmpty localReject=$localReject, peerReject=$peerReject", null)
            throw ShareOperationException(2)
        } else {
            throw ShareDataException(3, 0, null)
        }
    }

    /**
     * Frames are dispatched on msgType, and any type not listed is only logged.
     */
    override fun open(frame: Frame) {
        val sharePacket =
            "SharePacket{ msgType=${frame.header.msgType}," +
                    "hash=${frame.header.accountHash},sessionId=${frame.header.sessionId})," +
                    "payload=${frame.payload} }"
        logger.warn("onReceiverReadyPacket, sharePacket=$sharePacket")
        when (frame.header.msgType) {
            // sender ready
            1 -> {
                logger.warn("ready confirm sender ready")
                // The session id is taken from the peer's header, overwriting the local one.
                option.sessionId = frame.header.sessionId;
                val payload = CommandMessage.parseFrom(frame.payload)

                val sharedData =
                    ShareDataConverter.fromProtoShareData((ShareRequest.parseFrom(payload.extraData)))
                NfcShareCache.cachedSession = sharedData
                // The deep-link lookup is launched in the option's scope so open returns without
                // waiting for it.
                option.scope.launch {
                    HttpUri2DeeplinkHandler.seekingDeepLink(sharedData)
                }
                val deviceId = payload.deviceId
                NfcShareCache.setPeerDeviceId(deviceId)
                logger.warn("handleSenderReadyPacket,sharedData is $sharedData ")
                option.onReadyConfirmResult.invoke(ReadyStatus.PEER_READY)

                // CompletableDeferred.complete ignores any later call, so only the first ready or
                // reject frame sets the peer ack.
                peerAckDeferred.complete(Result.success(true))
            }

            // sender reject
            26 -> {
                logger.warn("ready confirm sender reject")
                option.sessionId = frame.header.sessionId;
                val payload = CommandMessage.parseFrom(frame.payload)

                val sharedData =
                    ShareDataConverter.fromProtoShareData((ShareRequest.parseFrom(payload.extraData)))
                NfcShareCache.cachedSession = sharedData
                // This is read as peerReject in checkAccess.
                NfcShareCache.pendingState = CancelReason.APP_CANCEL
                NfcShareCache.setPeerDeviceId(payload.deviceId)

                // A reject also reports PEER_READY and a successful ack, so the rejection shows up
                // only through pendingState in the final check of checkAccess.
                option.onReadyConfirmResult.invoke(ReadyStatus.PEER_READY)
                peerAckDeferred.complete(Result.success(true))
            }

            // first packet data
            17 -> {
                logger.warn("ready confirm first packet data")
                val payload = CommandMessage.parseFrom(frame.payload)
                val hashMacBytes = frame.header.accountHash.toByteArray()
                logger.warn("peer aCHash:" + hashMacBytes.bytesToHex())
                NfcShareCache.peerAccountHash = hashMacBytes
                // Decodes the UTF-8 user name that checkAccess puts in extraData.
                val peerUserName = String(payload.extraData.toByteArray(), Charsets.UTF_8)
                peerNameDeferred.complete(Result.success(peerUserName))
            }

            // receiver ready
            3 -> {
                // Receiver-ready frames complete no deferred.
                logger.warn("ready confirm receiver ready")
            }
        }
    }

}
