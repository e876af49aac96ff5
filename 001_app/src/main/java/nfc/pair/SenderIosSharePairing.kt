/*
 * Runs the sender side of a share with an iPhone found over NFC, turning callbacks from the share
 * session into one outcome. awaitConfirm starts a 10 s watchdog for a card to arrive through
 * updateProgress, then waits up to 300 s on pairResult. updateProgress shows the card, and if the
 * user agrees, posts two callback results and runs sendData. sendData waits for share data from
 * handleSharedData or attachRequest and passes it to the transfer client. The timeout, cancel,
 * stop and send paths all complete the shared pairResult, and only the first completion counts.
 */
package nfc.pair

import app.logging.TaggedLogger
import app.nfc.card.CardController
import app.nfc.card.CardStatus
import app.nfc.card.CardViewData
import app.proto.PantaUtils
import app.share.ShareOperationEntity
import app.torrimex.ShareAgentNotifier
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.SharedData
import nfc.result.NfcDiscResult
import nfc.statistics.ShareState
import nfc.share.NfcShareCache
import solleto.transfer.SolleToTransferClientImpl
import share.data.ShareDataInfo
import share.error.ShareDataException
import share.error.ShareOperationException
import share.error.ShareTimeoutException
import share.error.ShareTransferException
import share.ios.IosShareOption
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SenderIosSharePairing(
    private val nfcDeps: NfcDiscResult.IosNfcDiscResult,
    private val scope: CoroutineScope,
    private val cardManager: CardController,
    private val shareRequest: ShareAgentNotifier,
    private val nfcController: PantaUtils
) : PairSessionCallback{

    /**
     * Holds the 10 s card watchdog so stop can cancel it.
     */
    private var job: Job? = null
    /**
     * Set by sendResponse; the safe calls in updateProgress skip the notifications while it is
     * still null.
     */
    private var shareCallback: ResponseWrapper ? = null
    private val logger = TaggedLogger("NFC-Share", "SenderIosSharePairing")
    /**
     * The single pairing outcome; CompletableDeferred ignores completions after the first, so
     * whichever path finishes first decides the result.
     */
    private val pairResult = CompletableDeferred<Result<Boolean>>()
    private val pairingClient = SolleToTransferClientImpl
    /**
     * Completed when updateProgress receives a non-null card, which ends the watchdog wait.
     */
    private val showCardResult = CompletableDeferred<Boolean>()
    /**
     * Filled by the first non-reshare data from handleSharedData or attachRequest; sendData awaits
     * it.
     */
    private val shareCompletion = CompletableDeferred<Result<SharedData>>()

    override fun sendResponse(response: ResponseWrapper?) {
        logger.warn("setShareCallBack: $response")
        shareCallback = response
    }

    override fun handleSharedData(data: SharedData) {
        logger.warn("resumeShare: ${data.isReShare}")
        // Reshare data never completes shareCompletion, so sendData keeps waiting until its own
        // timeout.
        if (data.isReShare) {
            logger.debug("resumeShare, isReShare case, ignore")
            return

        } else {
            // The check only decides what gets logged, since a second complete would return false
            // anyway.
            if (!shareCompletion.isCompleted) {
                shareCompletion.complete(Result.success(data))
            } else {
                logger.warnWithThrowable("resumeShare case, already completed, ignore",null)
            }
        }
    }

    override fun attachRequest(shareOperation: ShareOperationEntity) {
        logger.warn("share: ${shareOperation.data.isReShare}")
        if (shareOperation.data.isReShare) {
            logger.debug("share, isReShare case, ignore")
            return
        } else {
            if (!shareCompletion.isCompleted) {
                shareCompletion.complete(Result.success(shareOperation.data))
            } else {
                logger.warnWithThrowable("share case, already completed, ignore",null)
            }
        }
    }

    override suspend fun awaitConfirm(): Result<Boolean> {
        logger.warn("ios share start")
        shareRequest.notifyShareAgentFound(null)
        NfcShareCache.shareDeviceType = "iPhone"
        // If no card arrives within 10 s, the wait is cancelled and pairing fails; a later
        // complete(true) on the cancelled deferred has no effect.
        scope.launch {
            // wait until the card view is shown, cancel the wait on timeout
            val success = withTimeoutOrNull(10000L) {
                showCardResult.await()
            } ?: run {
                showCardResult.cancel(null)
                false
            }
            if (!success) {
                logger.error("sender timeout, task failed", null)
                cardManager.cancelShow(null)
                pairResult.complete(Result.failure(ShareTransferException(4)))
            }
        }.apply {
            job = this
        }
        // On timeout, cancelling pairResult makes any later completion a no-op; the card is
        // dismissed on every path before returning.
        val result = withTimeoutOrNull(300000L) {
            pairResult.await()
        } ?: run {
            pairResult.cancel(null)
            Result.failure(ShareTransferException(4))
        }
        cardManager.dismiss()
        return result
    }

    override fun updateProgress(card: CardViewData?) {

        logger.warn("showCardView: $card")

        // A null card fails at once; the watchdog keeps running, but its later failure is ignored
        // because pairResult is already complete.
        if (card == null) {
            logger.warn("showCardView: data is null")
            pairResult.complete(Result.failure(ShareDataException(1)))
            return
        }
        showCardResult.complete(true)

        scope.launch {
            PantaUtils.notifySolleToProvider(IosShareOption(nfcDeps.code, true))
            // getOrNull turns a failed showCard into null, so it takes the same path as the 20 s
            // timeout.
            val result = withTimeoutOrNull(20000L) {
                cardManager.showCard( true, card, panelOnly = false).getOrNull()
            }
            if (result == null) {
                logger.error("send to ios, but showNfcCard timeout!", null)
                ShareState.state = 3
                pairResult.complete(Result.failure(ShareTransferException(3)))
                return@launch
            }

            logger.warn("showCardView: operation result is ${result.operationResult}")

            // Any status other than SENDER_AGREE tells the provider false and fails without
            // sending.
            if (result.operationResult != CardStatus.SENDER_AGREE) {
                logger.debug("share, use slide down")
                PantaUtils.notifySolleToProvider(IosShareOption(nfcDeps.code, false))
                pairResult.complete(Result.failure(ShareTimeoutException(3)))
                return@launch
            }
            logger.debug("share, use slide up")
            // The two results are sent in this order, and only then does data transfer start.
            shareCallback?.serializeResponse("onShareCallback",InternalSealedResult(301))
            shareCallback?.serializeResponse("onShareCallback",InternalSealedResult(304))
            // start to send data
            val sendResult = sendData()
            logger.warn("ios send data end, result=${sendResult.isSuccess}")
            pairResult.complete(sendResult)
        }
    }
    private suspend fun sendData(): Result<Boolean> {
        logger.warn("ios sendData start")
        //获取share数据
        val data = withTimeoutOrNull(300000L) {
            shareCompletion.await().getOrNull()
        } ?: return Result.failure(ShareOperationException(1))
        val shareDataInfo = ShareDataInfo(records = data.records)
        // A missing package name is passed as an empty string.
        val packageName = shareRequest.shareData?.packageName ?: ""

        // 发送数据
        return pairingClient.sendData(packageName, shareDataInfo, "", false, true)
    }

    override fun cancelPairing() {
        logger.warnWithThrowable("reject", null)
        // pairResult completes only after the cancel call and the delay, so awaitConfirm returns
        // after both.
        scope.launch {
            pairingClient.cancel("")
            // Waits 500 ms after cancel before passing the failure on with pairResult.
            delay(500)
            pairResult.complete(Result.failure(ShareTimeoutException(1004, "app cancel share")))
        }
    }

    override fun stop() {
        logger.warn("stop")
        job?.let { PantaUtils.cancelIfActive(it) }
        cardManager.dismiss()
        // Completes with success(false) rather than a failure; it has no effect if an outcome was
        // already set.
        pairResult.complete(Result.success(false))
    }
}
