/*
 * Runs the sender side of an NFC share confirmation handshake. checkAccess stores the ShareOption,
 * sets the local role and suspends until resultChannel holds an outcome. While it waits, a child
 * coroutine reacts to the local slide result by sending a slide frame to the peer. Frames from the
 * peer arrive through open; for a peer slide-up it compares deliverTime with the peer's cmdTime to
 * pick which side receives, replies with a code frame and completes resultChannel. checkAccess
 * must run before open, sendSlideState or checkReady touch option, and because resultChannel is a
 * CompletableDeferred, only the first completion counts.
 */
package nfc.share.contract

import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import coroutine.runCoroutine
import app.logging.TaggedLogger
import nfc.statistics.ShareState
import app.sharing.AppLinkStep
import app.sharing.PermissionStep
import app.sharing.Step
import com.google.protobuf.ByteString
import com.oplus.interconnect.share.sdk.data.MimeType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nfc.listeners.SlideEvent
import nfc.share.NfcShareCache
import nfc.share.ShareOption
import nfc.share.contract.Role2 as BleDiscoverManager
import share.error.AppLinkInvalidException
import share.error.AppNotInstalledException
import share.error.SenderUserCancelException
import share.error.ShareBaseException
import share.error.ShareContractException
import share.error.ShareErrorException
import share.error.ShareMessageException

internal class SenderConfirmContract : DataSource {
    override val name: String = "SenderConfirmContract"

    private val logger = TaggedLogger("NFC-Share", "SenderConfirmContract")
    /**
     * Holds the single outcome of the handshake; checkAccess awaits it and rethrows a failure
     * through getOrThrow. Both open and the slide listener complete it, and later complete calls
     * have no effect, so the first event to arrive decides.
     */
    private val resultChannel = CompletableDeferred<Result<Boolean>>()
    /**
     * Lets checkReady wait until checkAccess has set option; it is only ever completed with true.
     */
    private val readySignal = CompletableDeferred<Boolean>()

    /**
     * Assigned only in checkAccess, so open, checkReady and sendSlideState throw
     * UninitializedPropertyAccessException if they reach it first.
     */
    private lateinit var option: ShareOption

    override val length: Long = 65000L

    /**
     * Suspends until checkAccess has run, then reports SENDER_START on the main dispatcher before
     * returning the ready flag.
     */
    override suspend fun checkReady(): Boolean {
        val result = readySignal.await()
        withContext(Dispatchers.Main) {
            option.onSenderConfirmResult(DetectionState.SENDER_START)
        }
        return result
    }

    override suspend fun checkAccess(option: ShareOption): Boolean {
        this.option = option
        // option is assigned before readySignal completes, so a waiting checkReady never reads an
        // uninitialized option.
        readySignal.complete(true)
        // The starting role follows isDeliver, and its ordinal goes to ShareState.role; open may
        // overwrite both after comparing slide-up times with the peer.
        this.option.shareRole =
            if (this.option.isDeliver) BleDiscoverManager.DELIVER else BleDiscoverManager.RECEIVER
        ShareState.role = this.option.shareRole.ordinal

        // job1 listens for the local slide result while the block waits on resultChannel; once a
        // result arrives job1 is cancelled, so a late slide event sends no further frames.
        return runCoroutine {
            val job1 = launch {
                val slideEvent = option.slideResult.await().getOrThrow()
                when (slideEvent) {
                    // A slide-up only sends frame type 4 and records deliverTime; the outcome
                    // comes later from the peer's reply handled in open.
                    SlideEvent.SLIDE_UP -> {
                        logger.warn("user slide up")
                        sendSlideState(SlideEvent.SLIDE_UP)
                    }

                    SlideEvent.SLIDE_DOWN -> {
                        // A slide-down sends frame type 6 and then fails the handshake locally
                        // with SenderUserCancelException.
                        logger.warn("user slide down")
                        sendSlideState(SlideEvent.SLIDE_DOWN)
                        resultChannel.complete(
                            Result.failure(
                                SenderUserCancelException(3)
                            )
                        )
                    }

                    SlideEvent.SLIDE_CONFLICT -> {
                        // open completes slideResult with SLIDE_CONFLICT when the peer slid up
                        // first, so no frame is sent here.
                        logger.warn("peer sharer slide up, but local do nothing")
                    }
                    // 超时info
                    SlideEvent.SLIDE_TIME_OUT -> {
                        // A timeout notifies the UI, sends frame type 19 and fails with code 1003,
                        // the same failure open produces when it receives type 19 from the peer.
                        option.onSenderConfirmResult(DetectionState.SENDER_CONFIRM_SEND_TIMEOUT)
                        sendSlideState(SlideEvent.SLIDE_TIME_OUT)
                        resultChannel.complete(
                            Result.failure(
                                ShareContractException(
                                    1003,
                                    "sender show card time out"
                                )
                            )
                        )
                    }
                }
            }
            val result = resultChannel.await().getOrThrow()
            job1.cancel()
            return@runCoroutine result
        }
    }

    /**
     * Dispatches peer frames by msgType, using the same numbers sendSlideState and this method
     * send: 4 is a peer slide-up, 14 the reply to one, 6 a peer cancel and 19 a peer timeout. Any
     * other type is ignored.
     */
    override fun open(frame: Frame) {
        logger.warn("onPayloadReceive, sharePacket=$frame")

        when (frame.header.msgType) {
            4 -> {
                logger.warn("receive slide up")
                val shareCommand = CommandMessage.parseFrom(frame.payload)
                logger.warn("handleSenderSlideUp, shareCommand=$shareCommand")
                // Sets pendingToken to an empty string only while it is still null, so an existing
                // token is kept.
                NfcShareCache.pendingToken.compareAndSet(null, "")
                //标记为两端同时确认的状态
                if (option.deliverTime < Long.MAX_VALUE && shareCommand.cmdTime < Long.MAX_VALUE) {
                    logger.warn("handleSenderSlideUp, both ends are sending!")
                    // Reached when both deliverTime and the peer cmdTime are below Long.MAX_VALUE,
                    // which is taken to mean both ends have sent a slide-up.
                    ShareState.sendingState = 0
                    NfcShareCache.sharing = true
                }

                // The later slide takes the receiver role. For example, a local deliverTime of
                // 1005 against a peer cmdTime of 1000 makes this side the receiver, which checks
                // the content and replies with type 14. Equal times fail, and an earlier local
                // time makes this side the deliverer.
                if (option.deliverTime > shareCommand.cmdTime) {
                    logger.warn("handleSenderSlideUp local deliver time is later than remote, so local sharer is receiver")
                    option.shareRole = BleDiscoverManager.RECEIVER
                    ShareState.role = 2
                    // 接收方检查是否为支持的类型
                    val session = NfcShareCache.cachedSession
                    // App links go through AppLinkStep; any other or missing mime type, including
                    // a null cached session, goes through PermissionStep.
                    val intent: MimeType? = session?.cardOptions?.mimeType
                    val steps: List<Step> = when (intent) {
                        MimeType.APP_LINK -> listOf(AppLinkStep())
                        else -> listOf(PermissionStep())
                    }

                    // 检查intent类型
                    val packetCode = steps.firstNotNullOfOrNull {
                        // The first step that fails with a ShareBaseException yields a code: 23
                        // for an invalid link or a missing app, 24 or 25 for message or error
                        // exceptions, and 14 otherwise. A success or another failure gives null,
                        // and if every step gives null the code falls back to 14.
                        val shareMessageException = it.run(NfcShareCache.cachedSession).exceptionOrNull()
                        if (shareMessageException is ShareBaseException) {
                            when (shareMessageException) {
                                is AppLinkInvalidException, is AppNotInstalledException -> 23
                                is ShareMessageException -> 24
                                is ShareErrorException -> 25
                                else -> 14
                            }
                        } else {
                            null
                        }
                    } ?: 14
                    logger.warn("receiver handle packetCode: $packetCode")
                    // The reply carries packetCode in a frame of msgType 14 with this side's new
                    // role ordinal; the peer handles it in the 14 branch of its own open.
                    val receiverCommand = CommandMessage.newBuilder()
                        .setMsg("senderAgree")
                        .setCmdTime(System.currentTimeMillis())
                        .setCode(packetCode).setDeviceId(option.deviceId)
                        .build()
                    val header = MessageHeader.newBuilder().setVersion(0)
                        .setServiceType(0).setMsgType(14)
                        .setPayloadType(3).setRole(option.shareRole.ordinal)
                        .setSessionId(option.sessionId).build()
                    val sharePacket =
                        Frame.newBuilder().setHeader(header)
                            .setPayload(ByteString.copyFrom(receiverCommand.toByteArray()))
                            .build()
                    logger.warn("send receiver define packet=$sharePacket")
                    // The reply is sent before any local outcome, so the peer learns the code even
                    // when this side then fails with 23.
                    option.connection.sendData(sharePacket.toByteArray())

                    // Code 23 ends the handshake here with AppNotInstalledException, while 14, 24
                    // and 25 go on to the UI update and success.
                    when (packetCode) {
                        14 -> Unit
                        23 -> {
                            resultChannel.complete(
                                Result.failure(
                                    AppNotInstalledException()
                                )
                            )
                            return
                        }

                        24 -> Unit
                        25 -> Unit
                        else -> {
                            logger.error("receiver packet code error: $packetCode", null)
                            return
                        }

                    }

                    // 正常流程
                    if (option.isDeliver) {
                        //本地卡片已经显示了，并且已经划走了
                        if (option.slideResult.isCompleted) {
                            // A completed slideResult means the local card's slide was already
                            // resolved, so the UI state is chosen from packetCode.
                            logger.warn("handleSenderSlideUp:local cardview is show, peer slide up,local also slide up !")
                            option.onSenderConfirmResult(
                                when (packetCode) {
                                    23 -> DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_NOT_INSTALL_APP
                                    24 -> DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_BROWSER_OPEN
                                    25 -> DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_MARKET_OPEN
                                    else -> DetectionState.SENDER_USER_SLIDE_AGREE
                                }
                            )
                        } else {
                            logger.warn("handleSenderSlideUp:local cardview is show, peer slide up,but local do nothing")
                            option.onSenderConfirmResult(DetectionState.SENDER_CONFIRM_RECEIVER_CANCEL_CARD)
                            // Completing slideResult with SLIDE_CONFLICT lets the listener in
                            // checkAccess finish without sending a frame.
                            option.slideResult.complete(Result.success(SlideEvent.SLIDE_CONFLICT))
                        }
                    } else {
                        logger.warn("handleSenderSlideUp:local is no share intent, peer slide up")
                        option.onSenderConfirmResult(
                            when (packetCode) {
                                23 -> DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_NOT_INSTALL_APP
                                24 -> DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_BROWSER_OPEN
                                25 -> DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_MARKET_OPEN
                                else -> DetectionState.SENDER_USER_SLIDE_AGREE
                            }
                        )
                    }
                    // Every path that gets here, including codes 24 and 25, completes the
                    // handshake with success.
                    resultChannel.complete(Result.success(true))
                } else if (option.deliverTime == shareCommand.cmdTime) {
                    logger.warn("slide up time is same !")
                    // Equal timestamps cannot decide a role, so the handshake fails with code 2.
                    resultChannel.complete(Result.failure(ShareContractException(2)))
                } else {
                    logger.warn("handleSenderSlideUp local deliver time is earlier than remote, so local sharer is sender")
                    option.shareRole = BleDiscoverManager.DELIVER
                    // No result is completed here; checkAccess keeps waiting until the peer's type
                    // 14 reply arrives.
                    ShareState.role = 1
                }
            }

            14 -> {

                val receiverAgreeCommand = CommandMessage.parseFrom(frame.payload)
                logger.warn("share command: $receiverAgreeCommand")

                // Code 23 from the peer reports a missing app and fails. Codes 14, 24 and 25
                // report the cancel animation and succeed, and any other code returns with the
                // result still open.
                when (receiverAgreeCommand.code) {
                    14 -> Unit

                    24 -> Unit

                    23 -> {
                        option.onSenderConfirmResult(DetectionState.SENDER_USER_SLIDE_AGREE_RECEIVER_NOT_INSTALL_APP)
                        resultChannel.complete(Result.failure(AppNotInstalledException()))
                        return
                    }

                    25 -> Unit
                    else -> return
                }
                option.onSenderConfirmResult(DetectionState.SENDER_CONFIRM_SENDER_CANCEL_ANIMATION)
                resultChannel.complete(Result.success(true))
            }

            6 -> {
                // A peer cancel fails the handshake with SenderUserCancelException 1004.
                resultChannel.complete(
                    Result.failure(
                        SenderUserCancelException(1004, "Sender user quit")
                    )
                )
            }

            19 -> {
                // A peer timeout produces the same failure as the local timeout in checkAccess.
                resultChannel.complete(
                    Result.failure(
                        ShareContractException(
                            1003,
                            "sender show card time out"
                        )
                    )
                )
            }
        }
    }

    /**
     * Builds and sends one frame per local slide event, with the event's ordinal in the code
     * field. SLIDE_UP maps to type 4, SLIDE_TIME_OUT to 19 and SLIDE_DOWN to 6; SLIDE_CONFLICT
     * sends nothing.
     */
    private fun sendSlideState(slideEvent: SlideEvent) {
        // 冲突时不发送任何数据包
        val sharePacket = if (slideEvent == SlideEvent.SLIDE_CONFLICT) {
            null
        } else {
            val packetType = when (slideEvent) {
                SlideEvent.SLIDE_UP -> {
                    4
                }

                SlideEvent.SLIDE_TIME_OUT -> {
                    19
                }

                else -> {
                    6
                }
            }

            val currentTime = System.currentTimeMillis()
            val command = CommandMessage.newBuilder().apply {
                setMsg("senderAgree")
                setCmdTime(currentTime)
                setDeviceId(option.deviceId)
                setCode(slideEvent.ordinal)
            }.build()
            val header = MessageHeader.newBuilder().setVersion(0)
                .setServiceType(0)
                .setMsgType(packetType).setPayloadType(3).setRole(option.shareRole.ordinal)
                .setSessionId(option.sessionId).build()
            // deliverTime receives the same timestamp sent as cmdTime, so the comparison in open
            // weighs the two sides' send times against each other.
            option.deliverTime = currentTime
            Frame.newBuilder().setHeader(header)
                .setPayload(ByteString.copyFrom(command.toByteArray()))
                .build()
        }
        // Logs null for a conflict, since no frame was built.
        logger.warn("send receiver ready packet=$sharePacket")
        if (sharePacket != null) {
            option.connection.sendData(sharePacket.toByteArray())
        }
    }
}
