/*
 * Exchanges the final outcome of a transfer with the peer device and turns it into this contract's
 * Boolean result. checkAccess stores the ShareOption, releases callers suspended in checkReady,
 * waits for the local transferResult, sends it to the peer as a Frame and then suspends on
 * completion. open handles the peer's result frame. open and prepareTransferResult both try to
 * complete completion, and the first completion decides the outcome. When
 * NfcShareCache.initialized is set (exchange mode), a local success also waits for the peer's
 * report through senderResult, and the senderReady and receiverReady flags record which peer
 * successes have arrived.
 */
package nfc.share.contract

import com.google.protobuf.ByteString
import share.error.ShareContractException
import share.error.ShareDataException
import share.error.ShareOperationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.TaggedLogger
import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import nfc.share.ShareOption
import nfc.share.NfcShareCache

/**
 * NFC半接触式连接传输结果确认契约
 * 此契约是在完成文件传输后，根据传输的结果向对方发送传输结果，
 * 告知此次传输圆满完成或失败。
 */
internal class TransferConfirmContract : DataSource {

    private val tag = "TransferConfirmContract"
    private val logger = TaggedLogger("NFC-Share", tag)
    private lateinit var option: ShareOption
    /**
     * Holds the value checkAccess returns. A CompletableDeferred accepts only its first complete
     * call, so later calls from either open or prepareTransferResult are ignored.
     */
    private val completion = CompletableDeferred<Result<Boolean>>()
    /**
     * Only ever completed with true, and only once checkAccess has started, which is what lets
     * checkReady return.
     */
    private val deliverChannel = CompletableDeferred<Boolean>()
    /**
     * Used only in exchange mode: open fills it from the peer's frame, and prepareTransferResult
     * waits on it after a local success.
     */
    private val senderResult = CompletableDeferred<Result<Boolean>>()

    /**
     * Returns the companion's timeoutMillis, which is 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    override val length: Long
        get() = timeoutMillis
    override val name: String
        get() = tag

    /**
     * Suspends until checkAccess has been entered, so a ready caller can rely on option being
     * assigned.
     */
    override suspend fun checkReady(): Boolean {
        return deliverChannel.await()
    }

    override suspend fun checkAccess(option: ShareOption): Boolean {
        this.option = option
        // 标识当前是Deliver，开始等待传输结果。
        deliverChannel.complete(true)

        // 等待 sender 侧传输结果
        logger.warn("create, current is deliver, wait transfer result!")
        // getOrThrow rethrows a failed local result, so nothing is sent and checkAccess fails with
        // that exception.
        val transferResult = this.option.transferResult.await().getOrThrow()
        // Each result gets its own msgType. This when, and the two below it, have no else branch,
        // so a new TransferResult entry needs a branch in all three.
        val header = when (transferResult) {
            TransferResult.SENDER_TRANSFER_SUCCESS ->
                // sender成功
                9

            TransferResult.SENDER_TRANSFER_FAILURE ->
                // sender失败
                11

            TransferResult.RECEIVER_TRANSFER_SUCCESS ->
                // receiver成功
                10

            TransferResult.RECEIVER_TRANSFER_FAILURE ->
                // receiver失败
                12

            TransferResult.RECEIVER_TRANSFER_CANCEL ->
                // 接收端取消本次传输
                18

            TransferResult.RECEIVER_TRANSFER_PERMISSION_GRANT_FAIL ->
                // 接收端权限授予失败
                21

            TransferResult.RECEIVER_TRANSFER_NFC_SUCCESS ->
                // 接收端NFC接收成功
                22
        }
        val handle = MessageHeader.newBuilder()
            .setVersion(0)
            .setServiceType(0)
            .setMsgType(header)
            .setPayloadType(3)
            .setRole(this.option.shareRole.ordinal)
            .setSessionId(this.option.sessionId)
            .build()
        // code carries the enum ordinal, and cmdTime is the send time in epoch milliseconds.
        val commandMessage = CommandMessage.newBuilder()
            .setMsg("transferResult")
            .setCode(transferResult.ordinal)
            .setDeviceId(this.option.deviceId)
            .setCmdTime(System.currentTimeMillis())
            .build()
        val sharePacket = Frame.newBuilder()
            .setHeader(handle)
            .setPayload(ByteString.copyFrom(commandMessage.toByteArray()))
            .build()
        logger.warn("handle sender transfer result, transferResult=$transferResult")
        // The frame is sent before prepareTransferResult so the peer can answer while this side
        // waits on senderResult.
        this.option.connection.sendData(sharePacket.toByteArray())
        // If this throws (a timeout or a peer failure), checkAccess exits with that exception and
        // never reaches the await on completion.
        prepareTransferResult(transferResult)
        logger.warn("create, isComplete await")
        // For RECEIVER_TRANSFER_NFC_SUCCESS, prepareTransferResult completes nothing, so this
        // waits until open receives the peer's frame.
        return completion.await().getOrThrow()
    }

    /*
     * 根据片段的操作结果切换状态
     */
    private suspend fun prepareTransferResult(result: TransferResult) {
        // Example in exchange mode: the local result is SENDER_TRANSFER_SUCCESS, so this waits on
        // senderResult. The peer's RECEIVER_TRANSFER_SUCCESS makes open complete senderResult and
        // set receiverReady, but open leaves completion alone because senderReady is false. This
        // branch then resumes and completes with true.
        when (result) {
            TransferResult.SENDER_TRANSFER_SUCCESS,
            TransferResult.RECEIVER_TRANSFER_SUCCESS -> {
                /// 更新当前设备的成功状态，并且等待对端设备成功完成，才最终完成传输
                if (NfcShareCache.initialized) {
                    // 最多等待5秒，超时则抛出异常
                    withTimeoutOrNull(5_000L) {
                        // Returns at once if open already completed senderResult. A peer failure
                        // is rethrown here, and a timeout yields null, which becomes
                        // ShareOperationException(4).
                        senderResult.await().getOrThrow()
                    } ?: throw ShareOperationException(4)
                }
                completion.complete(Result.success(true))
            }

            // Case-1: 发送端，发送失败
            // Case-2: 接收端，传输失败
            TransferResult.SENDER_TRANSFER_FAILURE -> {
                // Local failures end with false rather than an exception, unlike the cancel and
                // permission branches below.
                completion.complete(Result.success(false))
            }

            // Case-1: 接收端，取消传输
            TransferResult.RECEIVER_TRANSFER_CANCEL -> {
                completion.complete(Result.failure(ShareDataException(4)))
            }

            // Case-1: 接收端，权限授权失败
            TransferResult.RECEIVER_TRANSFER_PERMISSION_GRANT_FAIL -> {
                completion.complete(Result.failure(ShareDataException(0)))
            }

            TransferResult.RECEIVER_TRANSFER_FAILURE -> {
                completion.complete(Result.success(false))
            }

            // Leaves completion to open, where a peer frame with this result completes it with
            // true.
            TransferResult.RECEIVER_TRANSFER_NFC_SUCCESS -> {
                logger.warn("prepareTransferResult, receiver receive success,")
            }
        }
    }

    /**
     * Reads option, which only checkAccess assigns, so this relies on checkAccess having run
     * first.
     */
    override fun open(frame: Frame) {
        // 接收并解析传输结果
        val message = CommandMessage.parseFrom(frame.payload)
        logger.warn("onPayloadReceive,sharePacket:$frame")
        // A code with no matching entry returns early, so onTransferConfirmResult is not called
        // for it.
        val transferResult = TransferResult.entries.firstOrNull {
            it.code == message.code
        } ?: return
        when (transferResult) {
            // Success for Sender
            TransferResult.SENDER_TRANSFER_SUCCESS -> {
                // In exchange mode, completion waits until both peer successes have arrived.
                // Outside that mode, this single success completes the transfer at once.
                if (NfcShareCache.initialized) {
                    logger.warn("onPayloadReceive, SENDER_TRANSFER_SUCCESS peer is ready!")
                    senderResult.complete(Result.success(true))
                }
                senderReady = true
                if (NfcShareCache.initialized) {
                    if (receiverReady) {
                        logger.warn("onPayloadReceive, exchange case, sender and receiver both success, complete transfer")
                        completion.complete(Result.success(true))
                    } else {
                        logger.warn("onPayloadReceive, exchange case, receiver not ready, wait receiver result!")
                    }
                } else {
                    logger.warn("onPayloadReceive, normal case, sender success, complete transfer")
                    completion.complete(Result.success(true))
                }
            }

            // 发送端或接收端传输失败
            TransferResult.RECEIVER_TRANSFER_FAILURE,
            TransferResult.SENDER_TRANSFER_FAILURE -> {
                // A peer failure fails both deferreds, so a local success waiting in
                // prepareTransferResult throws ShareOperationException(4) instead of waiting out
                // the 5 seconds.
                if (NfcShareCache.initialized) {
                    logger.warn("onPayloadReceive, SENDER_TRANSFER_FAILURE!")
                    senderResult.complete(Result.failure(ShareOperationException(4)))
                }
                completion.complete(Result.failure(ShareContractException(3)))
            }

            // Success for Receiver
            TransferResult.RECEIVER_TRANSFER_SUCCESS -> {
                if (NfcShareCache.initialized) {
                    logger.warn("onPayloadReceive, RECEIVER_TRANSFER_SUCCESS peer is ready!")
                    senderResult.complete(Result.success(true))
                }
                receiverReady = true
                if (NfcShareCache.initialized) {
                    if (senderReady) {
                        logger.warn("onPayloadReceive, exchange case, sender and receiver both success, complete transfer")
                        completion.complete(Result.success(true))
                    } else {
                        logger.warn("onPayloadReceive, exchange case, sender not ready, wait sender result!")
                    }
                } else {
                    logger.warn("onPayloadReceive, normal case, receiver success, complete transfer")
                    completion.complete(Result.success(true))
                }
            }

            // Case-Exchange: 接收端，取消传输
            TransferResult.RECEIVER_TRANSFER_CANCEL -> {
                // A peer cancel fails checkAccess with the same ShareDataException(4) that a local
                // cancel produces.
                if (NfcShareCache.initialized) {
                    logger.warn("onPayloadReceive, RECEIVER_TRANSFER_CANCEL!")
                    senderResult.complete(Result.failure(ShareOperationException(4)))
                }
                completion.complete(Result.failure(ShareDataException(4)))
            }

            // Case-Exchange: 接收端，权限授权失败
            TransferResult.RECEIVER_TRANSFER_PERMISSION_GRANT_FAIL -> {
                // A peer permission failure mirrors the local branch and fails with
                // ShareDataException(0).
                if (NfcShareCache.initialized) {
                    logger.warn("onPayloadReceive, RECEIVER_TRANSFER_PERMISSION_GRANT_FAIL!")
                    senderResult.complete(Result.failure(ShareOperationException(4)))
                }
                completion.complete(Result.failure(ShareDataException(0)))
            }

            // 直接通知成功即可
            TransferResult.RECEIVER_TRANSFER_NFC_SUCCESS -> {
                completion.complete(Result.success(true))
            }
        }
        // Called for every recognized result, even when completion was already set by an earlier
        // path.
        option.onTransferConfirmResult(transferResult)
    }

    companion object {

        // 24 hour
        val timeoutMillis = 24 * 60 * 60 * 1000L

    }

    /**
     * Set only by open as peer success frames arrive and never reset. Like the one-shot deferreds,
     * they hold state for a single transfer per instance.
     */
    private var senderReady: Boolean = false
    private var receiverReady: Boolean = false
}
