/*
 * Runs the receiver-confirmation step of an NFC card share on both ends of the connection.
 * checkAccess stores the share option, releases checkReady, then branches on role. The receiver
 * waits for the user's button result, sends a Frame describing it, and settles the outcome itself.
 * The deliver side waits until open() is given the receiver's Frame. Both paths end at
 * agreeChannel: its first completion decides whether checkAccess returns true or throws.
 */
package nfc.share.contract

import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import app.card.ShareRequest
import app.logging.TaggedLogger
import com.google.protobuf.ByteString
import coroutine.runCoroutine
import nfc.listeners.InteractResult as CardInteractResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import nfc.share.NfcShareCache
import nfc.share.ShareOption
import nfc.statistics.ShareState
import share.data.ShareDataConverter
import share.error.ShareContractException
import share.error.ShareTimeoutException
import share.error.ShareTransferException

/**
 * nfc分享业务时receiver手动确认交互卡片的流程
 */
class ReceiverConfirmContract : DataSource {

    private val contractName = "ReceiverConfirmContract"
    override val name: String
        get() = contractName

    private val logger: TaggedLogger = TaggedLogger("NFC-Share", contractName)

    private val timeoutMillis = 65000L

    override val length: Long get() = timeoutMillis

    // 接收方确认结果（同意/交换为true，拒绝或超时为失败）
    private val agreeChannel = CompletableDeferred<Result<Boolean>>()
    /**
     * Completed inside checkAccess, so checkReady suspends until checkAccess has been entered and
     * option is set.
     */
    private val tick = CompletableDeferred<Boolean>()
    /**
     * Set only in checkAccess. Reading it earlier, for example in open(), throws
     * UninitializedPropertyAccessException.
     */
    lateinit var option: ShareOption

    override suspend fun checkReady(): Boolean {
        return tick.await()
    }

    /**
     * Every role other than DELIVER takes the receiver branch. It returns true for agree or
     * exchange, while reject and timeout surface as exceptions from getOrThrow.
     */
    override suspend fun checkAccess(shareOption: ShareOption): Boolean {
        this.option = shareOption
        tick.complete(true)
        if (option.shareRole != Role2.DELIVER) {
            // The click handling runs as a child job, so this block can suspend on agreeChannel
            // and then cancel the job.
            return runCoroutine {
                val clickJob = launch {
                    logger.warn("create, current is receiver, wait button click result")
                    // 更新当前分享状态 displaying card
                    ShareState.currentStep = 2
                    // 等待按钮点击结果
                    val interactResult = option.buttonClickResult.await().apply {
                        logger.warn("button click result=$this")
                    }.getOrThrow()

                    // sendData is called before agreeChannel is completed, so the peer is handed
                    // the choice before checkAccess can return.
                    val packet = handleClickAction(interactResult)

                    logger.warn("receiver click packet=$packet")
                    option.connection.sendData(packet.toByteArray())

                    // Branches on the click result's numeric code. A code of 1 rejects, 2
                    // exchanges and 3 is the no-action timeout; any other value, such as 0, counts
                    // as agreement.
                    val agreeResult = when (interactResult.code) {
                        CARD_REJECT -> {
                            // 用户点击拒绝按钮
                            agreeChannel.complete(Result.failure<Boolean>(ShareTransferException(3)))
                            ConfirmResult.RECEIVER_REJECT
                        }
                        CARD_EXCHANGE -> {
                            // 用户点击名片交换按钮
                            agreeChannel.complete(Result.success(true))
                            ConfirmResult.RECEIVER_EXCHANGE
                        }
                        3 -> {
                            // 用户未操作卡片，超时
                            agreeChannel.complete(
                                Result.failure<Boolean>(ShareContractException(1002, "receiver show card time out"))
                            )
                            ConfirmResult.RECEIVER_CARD_TIME_OUT
                        }
                        else -> {
                            // 用户点击同意按钮
                            agreeChannel.complete(Result.success(true))
                            ConfirmResult.RECEIVER_AGREE
                        }
                    }
                    // 更新分享结果
                    option.onReceiverConfirmResult(Role2.RECEIVER, agreeResult)
                }

                // A failure result is rethrown here, which leaves the block before the cancel
                // below.
                val agreeResult = agreeChannel.await().getOrThrow()
                clickJob.cancel()
                agreeResult
            }
        }
        logger.warn("create, current is deliver, wait receiver send agree or cancel")
        // 更新当前分享状态 waiting interact
        ShareState.currentStep = 1
        // Resolved by open() when a frame of message type 7, 8 or 20 arrives. Any other type
        // leaves this call suspended.
        return agreeChannel.await().getOrThrow()
    }

    /**
     * 处理用户在名片分享点击按钮的交互事件
     */
    private fun handleClickAction(interactResult: CardInteractResult): Frame {
        logger.warn("handleClickAction interactResult=$interactResult")
        // ACCEPT and EXCHANGE share message type 7, REJECT uses 8 and the timeout uses 20. open()
        // on the peer switches on these same values. The when has no else, so any new result needs
        // a branch here and below.
        val msgType = when (interactResult) {
            CardInteractResult.ACCEPT -> {
                7
            }
            CardInteractResult.REJECT -> {
                8
            }
            CardInteractResult.EXCHANGE -> {
                7
            }
            CardInteractResult.RECEIVER_SHOW_CARD_TIME_OUT -> {
                20
            }
        }

        // The role is sent as its enum ordinal, so reordering that enum changes the bytes on the
        // wire.
        val header = MessageHeader.newBuilder()
            .setVersion(0)
            .setServiceType(0)
            .setMsgType(msgType)
            .setRole(option.shareRole.ordinal)
            .setPayloadType(3)
            .setSessionId(option.sessionId)
            .build()

        // The branches differ only in command text and code. For example, REJECT yields msgType 8
        // with "reject" and code 1.
        return when (interactResult) {
            CardInteractResult.ACCEPT -> {
                val cmdMsg = CommandMessage.newBuilder()
                    .setMsg(CMD_ARGEE)
                    .setCode(CARD_AGREE)
                    .setCmdTime(System.currentTimeMillis())
                    .setDeviceId(option.deviceId)
                    .build()

                Frame.newBuilder()
                    .setHeader(header)
                    .setPayload(ByteString.copyFrom(cmdMsg.toByteArray()))
                    .build()
            }

            CardInteractResult.REJECT -> {
                val cmdMsg = CommandMessage.newBuilder()
                    .setMsg(CMD_REJECT)
                    .setCode(CARD_REJECT)
                    .setCmdTime(System.currentTimeMillis())
                    .setDeviceId(option.deviceId)
                    .build()

                Frame.newBuilder()
                    .setHeader(header)
                    .setPayload(ByteString.copyFrom(cmdMsg.toByteArray()))
                    .build()
            }

            CardInteractResult.EXCHANGE -> {
                val cmdMsg = CommandMessage.newBuilder()
                    .setMsg(CMD_EXCHANGE)
                    .setCode(CARD_EXCHANGE)
                    .setCmdTime(System.currentTimeMillis())
                    .setDeviceId(option.deviceId)
                    .build()

                Frame.newBuilder()
                    .setHeader(header)
                    .setPayload(ByteString.copyFrom(cmdMsg.toByteArray()))
                    .build()
            }

            CardInteractResult.RECEIVER_SHOW_CARD_TIME_OUT -> {
                val cmdMsg = CommandMessage.newBuilder()
                    .setMsg(CMD_INTERACT_TIME_OUT)
                    .setCode(CARD_INTERACT_TIME_OUT)
                    .setCmdTime(System.currentTimeMillis())
                    .setDeviceId(option.deviceId)
                    .build()

                Frame.newBuilder()
                    .setHeader(header)
                    .setPayload(ByteString.copyFrom(cmdMsg.toByteArray()))
                    .build()
            }
        }
    }

    override fun open(frame: Frame) {
        logger.warn("onReceiverReadyPacket, sharePacket=$frame")
        // The payload is parsed, and the peer device id cached, before the message type is
        // checked, so this happens even for ignored types.
        val cardCmdMsg = CommandMessage.parseFrom(frame.payload)

        // 缓存对方的deviceId
        NfcShareCache.setPeerDeviceId(cardCmdMsg.deviceId)

        when (frame.header.msgType) {
            7 -> {
                logger.warn("Sender receive agree code from receiver!")
                // If no ConfirmResult code matches, the status callback is skipped, but
                // agreeChannel still completes with success.
                val confirmResult = ConfirmResult.entries.find { it.code == cardCmdMsg.code }
                if (confirmResult != null) {
                    // 如果是卡片交换，读取出对方名片信息，并将对方名片信息进行存储
                    if (confirmResult == ConfirmResult.RECEIVER_EXCHANGE) {
                        // For an exchange only, extraData holds the peer's card. It is stored
                        // under the current session id, replacing any earlier entry.
                        val sharedCardData = ShareRequest.parseFrom(cardCmdMsg.extraData)
                        val converted = ShareDataConverter.fromProtoShareData(sharedCardData)
                        NfcShareCache.cacheMap[option.sessionId] = converted
                    }
                    // 更新分享状态
                    option.onReceiverConfirmResult(Role2.DELIVER, confirmResult)
                }

                logger.warn("ReceiverConfirmContract finished!")
                // complete has no effect once agreeChannel is settled, so a repeated frame cannot
                // change the outcome, though the callback above runs again.
                agreeChannel.complete(Result.success(true))
            }

            8 -> {
                logger.warn("Sender is get receiver cancel")
                // 更新分享状态
                option.onReceiverConfirmResult(Role2.DELIVER, ConfirmResult.RECEIVER_REJECT)
                // 用户点击拒绝接收
                agreeChannel.complete(Result.failure<Boolean>(ShareTransferException(3)))
            }

            // The deliver side reports this timeout as ShareTimeoutException(2), while the
            // receiver's own timeout fails with ShareContractException(1002).
            20 -> {
                logger.warn("Sender is get receiver time out")
                option.onReceiverConfirmResult(Role2.DELIVER, ConfirmResult.RECEIVER_CARD_TIME_OUT)
                // 用户未操作卡片，超时
                agreeChannel.complete(Result.failure<Boolean>(ShareTimeoutException(2)))
            }

            else -> {}
        }
    }

    companion object {
        /**
         * handleClickAction puts these strings and codes into outgoing CommandMessages. Codes 1
         * and 2 are also what checkAccess compares against the click result.
         */
        private const val CMD_ARGEE = "accept"
        private const val CMD_REJECT = "reject"
        private const val CMD_EXCHANGE = "exchange"
        private const val CMD_INTERACT_TIME_OUT = "time out"

        // 用户同意接收名片
        private const val CARD_AGREE = 0
        // 用户拒绝接收名片
        private const val CARD_REJECT = 1
        // 用户交换名片
        private const val CARD_EXCHANGE = 2
        // 接收端用户未操作卡片，超时
        private const val CARD_INTERACT_TIME_OUT = 4
    }
}
