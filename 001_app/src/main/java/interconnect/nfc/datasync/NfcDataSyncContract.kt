package interconnect.nfc.datasync

import app.common.CommonHelper
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.logging.TaggedLogger
import com.google.protobuf.InvalidProtocolBufferException
import com.heytap.accessory.nfc.data.NfcDataSyncRequest
import com.heytap.accessory.nfc.data.NfcDataSyncResponse
import com.heytap.accessory.nfc.data.NfcDeviceType
import com.heytap.accessory.nfc.data.NfcEvent
import com.heytap.accessory.nfc.data.NfcExcludeEvent
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import message.MessagePacket
import message.NfcMessageType
import nfc.error.InvalidPairDataNfcException
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender
import nfc.strategy.PairRole

/**
 * NFC pair contract step after the init handshake: the SEEKER sends its touch scene and excluded
 * scenes (NfcDataSyncRequest); the PROVIDER settles the scene both ends run and who sends, and
 * answers with it (NfcDataSyncResponse). Each end reports the outcome through
 * [PairOption.onDataSyncResult].
 */
internal class NfcDataSyncContract : PairContract {

    override val name = "NfcDataSyncContract"

    override fun getTimeoutMillis() = 6 * 1000L

    private val logger = TaggedLogger("NFC-PAIR", "NfcDataSyncContract")

    private lateinit var option: PairOption

    private val resultChannel = CompletableDeferred<Result<Boolean>>()

    // completed when [create] starts; [checkAvailable] waits on it.
    private val startSignal = CompletableDeferred<Boolean>()

    override suspend fun create(option: PairOption): Boolean {
        this.option = option
        startSignal.complete(true)
        if (option.pairRole == PairRole.SEEKER) {
            val request = NfcDataSyncRequest.newBuilder()
                .setNfcEvent(option.nfcEvent.toProto())
                .setDeviceType(
                    if (DeviceTypes.getLocalDeviceType() == DeviceType.PAD) NfcDeviceType.PAD else NfcDeviceType.PHONE
                )
                .addAllNfcExcludeEvent(option.nfcExcludeEvent.map {
                    NfcExcludeEvent.newBuilder()
                        .setPackageName(it.packageName)
                        .setNfcActionValue(it.nfcAction.ordinal)
                        .setLocalDeviceId(it.localDeviceId)
                        .setRemoteDeviceId(it.remoteDeviceId)
                        .build()
                })
                .build()
            send(NfcMessageType.NFC_DATA_SYNC_REQUEST, request.toByteArray())
        }
        return resultChannel.await().getOrThrow()
    }

    override suspend fun checkAvailable() = startSignal.await()

    override suspend fun onPacketReceived(packet: MessagePacket) {
        logger.warn("onPacketReceived: messageType=${packet.messageType.toInt()}")
        try {
            when (packet.messageType) {
                NfcMessageType.NFC_DATA_SYNC_REQUEST.value ->
                    onRequest(NfcDataSyncRequest.parseFrom(packet.payload))

                NfcMessageType.NFC_DATA_SYNC_RESPONSE.value ->
                    onResponse(NfcDataSyncResponse.parseFrom(packet.payload))

                else -> logger.error("unknown message type", null)
            }
        } catch (e: InvalidProtocolBufferException) {
            resultChannel.complete(Result.failure(InvalidPairDataNfcException("parse nfc data sync failed")))
        }
    }

    /**
     * PROVIDER: a seeker with a scene of its own sends; else this end's scene is run and this end
     * sends. A scene that the seeker excludes for this pair is refused (confirmResult 1).
     */
    private suspend fun onRequest(request: NfcDataSyncRequest) {
        val remoteEvent = request.nfcEvent.toHolder()
        val seekerSends = remoteEvent.action != ActionType.EMPTY_ACTION
        val event = option.transferRealNfcEvent(if (seekerSends) remoteEvent else option.nfcEvent)
        val localRole = if (seekerSends) NfcEventSender.RECEIVER else NfcEventSender.SENDER
        val seekerRole = if (seekerSends) NfcEventSender.SENDER else NfcEventSender.RECEIVER
        val excluded = request.nfcExcludeEventList.any {
            it.packageName == event.packageName && it.nfcActionValue == event.action.ordinal
        }
        val code = if (excluded) 1 else 0
        val accountEqual = option.accountEqualResult?.invoke() == true
        val response = NfcDataSyncResponse.newBuilder()
            .setConfirmResult(code)
            .setAccountEqualResult(accountEqual)
            .setNfcEventSender(seekerRole.ordinal)
            .setNfcEvent(event.toProto())
            .build()
        send(NfcMessageType.NFC_DATA_SYNC_RESPONSE, response.toByteArray())
        option.onDataSyncResult(code, event, localRole, accountEqual, request.remoteDeviceName)
        complete(code)
    }

    /** SEEKER: takes the scene and role the provider settled. */
    private fun onResponse(response: NfcDataSyncResponse) {
        val role = NfcEventSender.entries.getOrElse(response.nfcEventSender) { NfcEventSender.RECEIVER }
        option.onDataSyncResult(
            response.confirmResult,
            response.nfcEvent.toHolder(),
            role,
            response.accountEqualResult,
            response.remoteDeviceName
        )
        complete(response.confirmResult)
    }

    private fun complete(code: Int) {
        logger.warn("data sync result code=$code")
        resultChannel.complete(
            if (code == 0) Result.success(true)
            else Result.failure(InvalidPairDataNfcException("nfc data sync refused, code=$code"))
        )
    }

    private fun send(type: NfcMessageType, payload: ByteArray) {
        option.connection.sendPayload(
            CompatScpSendPayload(Payload.Type.BYTES, CommonHelper.concatByteArrays(type.value, payload))
        )
    }

    private fun ActionHolder.toProto(): NfcEvent = NfcEvent.newBuilder()
        .setPackageName(packageName)
        .setNfcActionValue(action.ordinal)
        .setFileCount(fileCount)
        .build()

    private fun NfcEvent.toHolder() = ActionHolder(
        packageName,
        ActionType.entries.getOrElse(nfcActionValue) { ActionType.EMPTY_ACTION },
        fileCount
    )
}
