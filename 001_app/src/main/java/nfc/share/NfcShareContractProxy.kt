/*
 * Runs the NFC share stages from the bridge list one after another and routes each incoming frame
 * to the stage it belongs to. startContract installs a connection listener that parses each byte
 * array into a Frame and handles it in its own coroutine through receivePayload, then walks the
 * stages in list order, each under its own timeout. The current stage and a CompletableDeferred
 * lock are kept together in currentContract, so a frame for a later stage waits on that lock until
 * the loop moves on, while a frame for an earlier stage is dropped. Command and disconnect frames
 * skip the stages and go to the cancel sender and the disconnect processor, and the cancel
 * callbacks cancel the stage job and decide the returned result.
 */
package nfc.share

import app.card.CommandMessage
import app.card.Frame
import app.codec.CommonUtils
import app.device5.CancelReason
import app.logging.TaggedLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.share.contract.DataSource
import nfc.share.contract.ReadyConfirmContract
import nfc.share.contract.ReceiverConfirmContract
import nfc.share.contract.Role2
import nfc.share.contract.SenderConfirmContract
import nfc.share.contract.TransferConfirmContract
import share.error.ShareContractException
import share.error.ShareOperationException
import share.error.ShareTransferException

/**
 * Coordinates the enabled NFC share protocol stages and dispatches received frames to the current contract.
 */
class NfcShareContractProxy(private val bridge: List<DataSource>) {

    private val logger: TaggedLogger = TaggedLogger("NFC-Share", "NfcShareContractProxy")
    /**
     * Written by the stage loop and read by frame coroutines on other threads; the pair keeps the
     * stage and its lock together so one read gives both. The initial lock is completed by the
     * first stage, which releases frames that arrived before any stage began.
     */
    @Volatile
    private var currentContract: Pair<DataSource?, CompletableDeferred<Boolean>> = null to CompletableDeferred()

    /**
     * Assigned in startContract after the stage job has started, so a command frame that arrives
     * while this is still null is dropped by the ?.let.
     */
    var listener: ShareCancelSender? = null

    /**
     * Empty until startContract copies bridge into it, so receivePayload drops stage frames before
     * then.
     */
    private var contracts: List<DataSource> = emptyList()

    var disconnectProcessor: ShareDisconnectProcessor? = null

    /**
     * Reads both fields once at the start so a stage change during this call cannot mix an old
     * list or lock with a new one.
     */
    suspend fun receivePayload(frame: Frame) {
        val currentContractList = contracts
        val curContract = currentContract
        // Types 0 and 16 both carry a CommandMessage whose code is passed to the cancel sender's
        // sender callback rather than to a stage.
        if (frame.header.msgType == 0) {
            listener?.let {
                it.sender.invoke(CommandMessage.parseFrom(frame.payload).code)
            }
            return
        }
        if (frame.header.msgType == 16) {
            listener?.let {
                it.sender.invoke(CommandMessage.parseFrom(frame.payload).code)
            }
            return
        }
        if (frame.header.msgType == 255) {
            // 接受disconnect指令，设置disconnectSignal
            disconnectProcessor?.run {
                logger.warn("receiveDisconnect: $frame")
                disconnectSignal.complete(true)
            } ?: logger.warnWithThrowable("disconnect processor null, receive disconnect packet failed")
            return
        }
        if (currentContractList.isEmpty()) {
            logger.error("receivePayload: currentContractList is empty return")
            return
        }
        currentContractList.run {
            // Stage frames are chosen by message type and matched to the first contract of the
            // mapped class, so the list order of bridge decides which one receives them.
            val match = when (frame.header.msgType) {
                1, 2, 3, 17, 26 -> {
                    filterIsInstance<ReadyConfirmContract>().firstOrNull()
                }
                7, 8, 20 -> {
                    filterIsInstance<ReceiverConfirmContract>().firstOrNull()
                }
                4, 6, 14, 19 -> {
                    filterIsInstance<SenderConfirmContract>().firstOrNull()
                }
                9, 10, 11, 12, 18, 21, 22 -> {
                    filterIsInstance<TransferConfirmContract>().firstOrNull()
                }
                else -> null
            }
            if (match == null) {
                // 收到数据无法匹配
                logger.error("receivePayload: cannot find matched contract. contractList=$currentContractList")
            } else {
                // With no current stage the index is -1, so any matched frame counts as later and
                // waits on the initial lock.
                val currentIndex = curContract.first?.run { currentContractList.indexOf(this) } ?: -1
                val newIndex = currentContractList.indexOf(match)
                logger.warn("receivePayload: matchedContract=${match.name}, index=$newIndex. currentContract=${curContract.first?.name}, index=$currentIndex")
                if (curContract.first != match) {
                    // 匹配的contract在当前contract之后时，等待当前contract完成后再处理
                    if (currentIndex < newIndex) {
                        val curLock = curContract.second
                        logger.warn("receivePayload: waiting for current contract complete")
                        // && binds tighter than ||. A lock that is still active is awaited, and a
                        // false await then reads getCompleted, which is false, so the frame is
                        // skipped. A lock that is already done gives its stored value. The frame
                        // is opened only when the lock ends with true, that is, when the loop
                        // moved on, not when startContract finished with false.
                        if (curLock.isActive && curLock.await() || curLock.getCompleted()) {
                            if (match.checkReady()) {
                                match.open(frame)
                            }
                        }
                    } else {
                        // A frame for a stage before the current one is only logged and dropped.
                        logger.error("receivePayload: current contract receive previous payload")
                    }
                } else {
                    // 接收到了当前正在执行的contract
                    logger.warn("receivePayload: current contract matched, consume now")
                    if (match.checkReady()) {
                        match.open(frame)
                    }
                }
            }
        }
    }

    /**
     * Does nothing but log until startContract has created the processor.
     */
    suspend fun executeDisconnect(code: Int) {
        disconnectProcessor?.process(code)
           ?: logger.warnWithThrowable("disconnect processor null, cannot execute")
    }

    /**
     * Returns failure only for a non-cancellation error from the stage job. A cancel returns
     * success holding the flag, which is false for the cancel paths that set it.
     */
    suspend fun startContract(shareOption: ShareOption): Result<Boolean> {
        var success = true
        contracts = bridge
        disconnectProcessor = ShareDisconnectProcessor(shareOption)

        // Frame coroutines run in this scope too, so cancelling it at the end stops any still
        // waiting.
        val scope = CoroutineScope(Dispatchers.Default)
        val deferredObj = scope.async {
            shareOption.connection.setListener { array ->
                logger.warn("payload receive: $array")
                val frame = Frame.parseFrom(array)
                // 在scope中异步处理收到的帧
                scope.launch { receivePayload(frame) }
            }
            // withTimeoutOrNull takes it.length as milliseconds; a null result, as on timeout,
            // makes the elvis throw and ends the job with that exception.
            contracts.forEach {
                withTimeoutOrNull(it.length) {
                    // 解锁之前的当前Contract
                    currentContract.second.complete(true)
                    // 设置此contract为当前contract
                    currentContract = it to CompletableDeferred()
                    logger.warn("Share contract - ${it.name} create")
                    // Each stage overwrites success, so without a cancel the result is the last
                    // stage's checkAccess value, even if an earlier stage returned false.
                    success = it.checkAccess(shareOption)
                    logger.warn("Share contract - ${it.name} result: $success")
                } ?: throw ShareContractException(3)
            }
        }
        // A cancel sets success before it cancels: once the stages end, startContract reads success at once.
        listener = ShareCancelSender(shareOption, forceApp@ {
            logger.error("local force cancel: $it")
            when (it) {
                CancelReason.ACTIVE_REJECT.ordinal, CancelReason.APP_CANCEL.ordinal -> {
                    logger.error("app cancel or reject, need check peer records")
                    // A local reject or app cancel only ends the share when the cached peer
                    // session has no records; otherwise the stages keep running.
                    val records = NfcShareCache.cachedSession?.records
                    if (records.isNullOrEmpty()) {
                        success = false
                        deferredObj.cancel(null)
                    }
                }
                CancelReason.USER_CANCEL.ordinal -> {
                    logger.error("user force cancel")
                    success = false
                    deferredObj.cancel(
                        CommonUtils.newCancellation(
                            "user force cancel",
                            if (shareOption.shareRole == Role2.DELIVER) ShareOperationException(
                                3
                            ) else ShareTransferException(3)
                        )
                    )
                }
                CancelReason.BT_DISCONNECTED.ordinal -> {
                    logger.error("bt disconnected cancel")
                    success = false
                    deferredObj.cancel(
                        CommonUtils.newCancellation(
                            "bt disconnected",
                            ShareTransferException(3)
                        )
                    )
                }
                else -> {
                    // This branch leaves success as it was, so the result still comes from the
                    // last checkAccess.
                    logger.warn("It is nfc share force cancel $it")
                    deferredObj.cancel(null)
                }
            }
        }, remoteForceCancel@ {
            logger.error("receive cancel: $it")
            when (it) {
                CancelReason.ACTIVE_REJECT.ordinal, CancelReason.APP_CANCEL.ordinal -> {
                    logger.error("receive app cancel or reject, need check local records")
                    // A remote reject or app cancel checks the local volatile session instead of
                    // the cached peer session.
                    val records = NfcShareCache.volatileSession?.records
                    if (records.isNullOrEmpty()) {
                        success = false
                        deferredObj.cancel(null)
                    }
                }
                CancelReason.USER_CANCEL.ordinal -> {
                    logger.error("receive user force cancel")
                    success = false
                    deferredObj.cancel(
                        CommonUtils.newCancellation(
                            "receive user force cancel",
                            if (shareOption.shareRole == Role2.DELIVER) ShareTransferException(3) else ShareOperationException(
                                3
                            )
                        )
                    )
                }
                CancelReason.BT_DISCONNECTED.ordinal -> {
                    logger.error("bt disconnected cancel")
                    success = false
                    deferredObj.cancel(
                        CommonUtils.newCancellation(
                            "bt disconnected",
                            ShareTransferException(3)
                        )
                    )
                }
                else -> {
                    logger.warn("It is nfc share force cancel $it")
                    deferredObj.cancel(null)
                }
            }
        })
        logger.warn("nfcShareCancellation is $listener")
        // join waits for the stages to finish or be cancelled and does not rethrow, so a stage
        // failure is read from the deferred and returned as a failure result.
        deferredObj.join()
        // Job.cancel accepts only a CancellationException, so every cancel path yields one here,
        // and the wrapped share exception is not returned.
        val error = deferredObj.getCompletionExceptionOrNull()
        logger.warn("finally")
        // Frames still waiting on the last lock are released and the frame scope is ended.
        currentContract.second.complete(false)
        scope.cancel()
        // Clears the stage pair so a later run starts with no current stage and a fresh lock.
        currentContract = null to CompletableDeferred()
        // For example, a user cancel sets success to false and cancels, and the result is
        // Result.success(false). An exception thrown by checkAccess that is not a cancellation
        // becomes Result.failure.
        if (error != null && error !is CancellationException) return Result.failure(error)
        return Result.success(success)
    }

}
