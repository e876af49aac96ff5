/*
 * Runs the sender-side confirmation step of an NFC pairing. create stores the options, releases
 * checkAvailable, and then suspends in dealSenderConfirm until it has a Result. When the local
 * device is not the sender, the result comes from resultChannel. That channel is completed either
 * by onPacketReceived, which parses a type-112 ConfirmResponse from the peer, or by the
 * phone-to-pad compat branch. When it is the sender, a SenderBusinessConfirm reads the user's
 * prompt once shareStartDeferred completes, and the outcome goes to the peer as a 112-prefixed
 * ConfirmResponse. The three CompletableDeferred fields keep only their first completion.
 */
package interconnect.nfc.datasync

import app.common.CommonHelper
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.device5.ConfirmResponse
import app.device5.ConfirmState
import app.logging.TaggedLogger
import app.nfc.model.PromptResult
import app.nfc.model.SenderBusinessConfirm
import nfc.share.contract.SenderStatus
import nfc.strategy.NfcEventSender
import nfc.strategy.PairRole
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import message.MessagePacket
import nfc.error.InvalidPairDataNfcException
import nfc.error.UserCancelNfcException

/**
 * NFC 发送方确认协议
 * <p>
 * 发送方向接收方发送确认状态（USER_ACCEPT / USER_REJECT 等），
 * 同时接收对端回传的确认结果。
 */
class NfcSenderConfirmContract : PairContract {

    /**
     * Assigned first thing in create; sendPayload reads it, so calling sendPayload before create
     * throws UninitializedPropertyAccessException.
     */
    lateinit var options: PairOption
    override fun getTimeoutMillis() = 10000L
    override val name: String = "NfcSenderConfirmContract"

    val logger = TaggedLogger("NFC-PAIR", "NfcSenderConfirmContract")

    /**
     * Completed by onPacketReceived (accept, reject or parse failure) or by the phone-to-pad
     * compat branch; whichever comes first wins.
     */
    private val resultChannel: CompletableDeferred<Result<Boolean>> = CompletableDeferred()

    /**
     * Completed with true in create, so checkAvailable suspends until create has started.
     */
    private val compatConfirmChannel = CompletableDeferred<Boolean>()

    /**
     * Holds the first ConfirmState the peer sends, even a non-terminal one, and is passed to
     * SenderBusinessConfirm.
     */
    private val confirmResultChannel: CompletableDeferred<ConfirmState> = CompletableDeferred()

    override suspend fun create(pairOption: PairOption): Boolean {
        this.options = pairOption
        compatConfirmChannel.complete(true)
        // getOrThrow turns a failed Result into a thrown exception, e.g. UserCancelNfcException
        // when the peer rejects.
        return dealSenderConfirm(pairOption).getOrThrow()
    }


    override suspend fun checkAvailable(): Boolean {
        return compatConfirmChannel.await()
    }

    /**
     * 接收到接收方发来的确认结果
     */
    override suspend fun onPacketReceived(
        messagePacket: MessagePacket
    ) {
        logger.warn("onProtocolPacketReceive receive msg type: ${messagePacket.messageType}")
        // 112: 确认响应消息类型
        if (messagePacket.messageType.toInt() == 112) {
            try {
                val confirmResponse = ConfirmResponse.parseFrom(messagePacket.payload)
                logger.warn("onProtocolPacketReceive confirmResult: ${confirmResponse.confirmResult}")
                // Completed before the state is checked, so if WAIT_USER arrives first, that is
                // the value this deferred keeps and later packets do not change it.
                confirmResultChannel.complete(confirmResponse.confirmResult)
                when (confirmResponse.confirmResult) {
                    // Non-terminal states leave resultChannel open, so a non-sender waiting in
                    // dealSenderConfirm keeps waiting for a later packet.
                    ConfirmState.WAIT_USER,
                    ConfirmState.WAIT_SENDER_CONFIRM,
                    ConfirmState.CANCEL_ANIMATION -> {
                        // 非终态 无需处理
                    }

                    ConfirmState.USER_REJECT -> {
                        resultChannel.complete(
                            Result.failure(
                                UserCancelNfcException()
                            )
                        )
                    }

                    ConfirmState.USER_ACCEPT -> {
                        resultChannel.complete(
                            Result.success(true)
                        )
                    }

                    else -> {
                        logger.error("unknown confirm result: ${confirmResponse.confirmResult}")
                    }
                }
            } catch (ex: InvalidProtocolBufferException) {
                // A malformed payload fails the pairing with InvalidPairDataNfcException instead
                // of letting the parse exception escape.
                resultChannel.complete(
                    Result.failure(
                        InvalidPairDataNfcException("parse nfc sender confirm failed")
                    )
                )
            }
        } else {
            logger.error("unknown message type")
        }
    }

    /**
     * 构建确认响应的负载
     */
    fun buildConfirmPayload(state: ConfirmState): ByteArray {
        logger.warn("buildNfcSenderConfirmPayload: $state")
        return ConfirmResponse.newBuilder().setConfirmResult(state)
            .build().toByteArray()
    }

    /**
     * 以确认响应消息类型（112）为前缀，把负载发给对端
     */
    private fun sendPayload(payload: ByteArray) {
        // The wire form is one byte 112 followed by the payload, so an n-byte ConfirmResponse is
        // sent as n+1 bytes.
        options.connection.sendPayload(
            CompatScpSendPayload(
                Payload.Type.BYTES,
                CommonHelper.concatByteArrays(112.toByte(), payload)
            )
        )
    }

    /**
     * 兼容流程：本机作为接收方时，根据两端设备类型延时 2 秒后向对端发送确认状态
     */
    suspend fun dealCompatSenderConfirm(option: PairOption) {
        // Only a non-PROVIDER device whose effective role is RECEIVER goes on; every other case
        // returns without sending.
        if (option.pairRole == PairRole.PROVIDER) {
            return
        }
        val isReceiverStart = option.internalNfcEventRole() == NfcEventSender.RECEIVER
        if (!isReceiverStart) {
            return
        }
        // Phone to phone sends WAIT_SENDER_CONFIRM and leaves resultChannel open, so the outcome
        // still depends on the peer's reply.
        val isPhone: Boolean =
            DeviceTypes.getLocalDeviceType() == DeviceType.PHONE && option.disc.deviceType == DeviceType.PHONE
        if (isPhone) {
            // 手机与手机：发送等待发送方确认
            delay(2000L)
            val payload = buildConfirmPayload(ConfirmState.WAIT_SENDER_CONFIRM)
            sendPayload(payload)
            return
        }
        // Local phone to peer pad accepts without waiting for the peer; any other pair of device
        // types sends nothing here.
        val isFile: Boolean =
            DeviceTypes.getLocalDeviceType() == DeviceType.PHONE && option.disc.deviceType == DeviceType.PAD
        if (isFile) {
            // 手机与 pad：直接发送用户同意
            delay(2000L)
            val payload = buildConfirmPayload(ConfirmState.USER_ACCEPT)
            sendPayload(payload)
            resultChannel.complete(Result.success(true))
            return
        }
    }

    suspend fun dealSenderConfirm(option: PairOption): Result<Boolean> {
        // Runs first and may suspend for 2 s; in the phone-to-pad case resultChannel is already
        // completed, so the await below returns at once.
        dealCompatSenderConfirm(option)
        val isNotSender = option.internalNfcEventRole() != NfcEventSender.SENDER
        if (isNotSender) {
            return resultChannel.await()
        }
        // With business null no controller is built; the value returned by getMetisRelay is not
        // used.
        val animationController = option.business?.let { strategy ->
            option.getMetisRelay()
            SenderBusinessConfirm(
                strategy,
                option.animTask,
                option.fetchAppStrategyResult,
                option.nfcCardViewManager,
                confirmResultChannel,
            )
        }
        // 等待分享开始
        option.shareStartDeferred.await()
        // A missing controller counts as REJECT, so a sender without business always sends
        // USER_REJECT.
        val promptResult =
            animationController?.loadState() ?: PromptResult.REJECT
        logger.warn("dealSenderConfirm: $promptResult")
        // AGREE maps to USER_ACCEPT and success; TIMEOUT and any other prompt both send
        // USER_REJECT and fail with UserCancelNfcException, and only the SenderStatus reported
        // tells the two apart.
        val result = if (promptResult == PromptResult.AGREE) {
            val payload = buildConfirmPayload(ConfirmState.USER_ACCEPT)
            sendPayload(payload)
            options.onSenderConfirmResult(SenderStatus.SENDER_USER_SLIDE_AGREE)
            Result.success(true)
        } else if (promptResult == PromptResult.TIMEOUT) {
            val payload = buildConfirmPayload(ConfirmState.USER_REJECT)
            sendPayload(payload)
            options.onSenderConfirmResult(SenderStatus.SENDER_CONFIRM_SEND_TIMEOUT)
            Result.failure(UserCancelNfcException())
        } else {
            val payload = buildConfirmPayload(ConfirmState.USER_REJECT)
            sendPayload(payload)
            options.onSenderConfirmResult(SenderStatus.SENDER_USER_SLIDE_REJECT)
            Result.failure(
                UserCancelNfcException()
            )
        }
        // The sender path never completes resultChannel.
        return result
    }

}
