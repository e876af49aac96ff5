/*
 * Runs the receiving side of an NFC share with an iOS device. awaitConfirm launches a coroutine
 * that registers a progress callback, notifies the provider with the discovered code and runs a
 * two-stage timeout, then suspends on resultDeferred. Other code drives the stages by completing
 * firstTimeoutDeferred and cardViewDeferred. The outcome comes from whichever path completes
 * resultDeferred first: the second timeout, updateProgress after the user answers the card, or
 * stop. Once a result exists, the card controller is released and the callback is removed from the
 * transfer client.
 */
package nfc.pair

import app.logging.TaggedLogger
import app.nfc.card.CardController
import app.nfc.card.CardResult
import app.nfc.card.CardStatus
import app.nfc.card.CardViewData
import app.proto.PantaUtils
import app.share.ShareOperationEntity
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.data.SharedData
import discovery5.ShareAgentOptions
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.result.NfcDiscResult
import solleto.transfer.SolleToTransferClientImpl
import share.error.ShareDataException
import share.error.ShareTimeoutException
import share.error.ShareTransferException
import share.ios.IosShareOption

class ReceiverIosSharePairing(
    private val context: NfcDiscResult.IosNfcDiscResult,
    internal val scope: CoroutineScope,
    internal val nfcController: CardController,
    private val shareManager: PantaUtils,
) : PairSessionCallback {
    /**
     * Kept so stop can cancel the timeout coroutine started in awaitConfirm.
     */
    private var startJob: Job? = null
    internal val logger = TaggedLogger("NFC-Share", "ReceiverIosSharePairing")
    /**
     * Only the first complete call takes effect; later calls from a timeout, a card answer or stop
     * return false and leave the result unchanged.
     */
    internal val resultDeferred = CompletableDeferred<Result<Boolean>>()
    internal val pairingGate: SolleToTransferClientImpl = SolleToTransferClientImpl
    /**
     * A var because awaitConfirm swaps in a fresh deferred after the 5-second stage, so a
     * completion from elsewhere reaches whichever stage is waiting; completing it with false ends
     * that stage without a failure.
     */
    internal var firstTimeoutDeferred: CompletableDeferred<Boolean> = CompletableDeferred()
    /**
     * Completed elsewhere with the card data; updateProgress suspends on it and treats null as a
     * data error.
     */
    internal val cardViewDeferred = CompletableDeferred<CardViewData?>()
    private val progressCallback = PairingTransferCallback(this)

    override suspend fun awaitConfirm(): Result<Boolean> {
        logger.warn("start")
        ShareAgentOptions.onAgentFound(null)
        this.startJob = this.scope.launch {
            pairingGate.registerProgressCallback(this@ReceiverIosSharePairing.progressCallback)
            PantaUtils.notifySolleToProvider(
                IosShareOption(this@ReceiverIosSharePairing.context.code, true)
            )
            // A timed-out wait is cancelled and counts as true
            val firstDeferred = this@ReceiverIosSharePairing.firstTimeoutDeferred
            val firstResult = withTimeoutOrNull(5000L) { firstDeferred.await() }
            if (firstResult == null) {
                firstDeferred.cancel(null)
            }
            // Only a false completion skips the rest; true or a timeout moves on to the second
            // stage.
            if (firstResult ?: true) {
                logger.warnWithThrowable(
                    "receiver first timeout, animation disappear",
                    null
                )
                this@ReceiverIosSharePairing.nfcController.dismissAnimation(null)
                val secondDeferred = CompletableDeferred<Boolean>()
                // Replaced before waiting, so callers completing firstTimeoutDeferred now reach
                // the second stage.
                this@ReceiverIosSharePairing.firstTimeoutDeferred = secondDeferred
                val secondResult = withTimeoutOrNull(16000L) {
                    secondDeferred.await()
                }
                if (secondResult == null) {
                    secondDeferred.cancel(null)
                }
                // Example: nothing completes within 5 s and then nothing within 16 s more, so
                // about 21 s after start the result fails with code 4, unless updateProgress or
                // stop completed it first.
                if (secondResult ?: true) {
                    logger.error("receiver timeout, task failed", null)
                    this@ReceiverIosSharePairing.resultDeferred.complete(
                        Result.failure(
                            ShareTimeoutException(
                                4
                            )
                        )
                    )
                }
            }
        }
        // Suspends until some path completes the result; the cleanup below runs only after that.
        val result = this.resultDeferred.await()
        this.nfcController.release()
        pairingGate.logger.warn("unregisterProgressCallback callback=${this.progressCallback}")
        // Removes the callback from the transfer client's list directly, undoing the registration
        // made in the launched coroutine.
        pairingGate.transferCallbacks.remove(this.progressCallback)
        return result
    }

    override fun attachRequest(shareOperationEntity: ShareOperationEntity) = Unit

    override fun handleSharedData(sharedData: SharedData) = Unit

    override fun sendResponse(responseWrapper: ResponseWrapper?) {
        logger.warn("setShareCallBack: $responseWrapper")
    }

    /**
     * The argument is not used; the card to show comes from cardViewDeferred.
     */
    override fun updateProgress(cardViewData: CardViewData?) {
        logger.warn("showCardView receiver")
        this.scope.launch {
            val cardViewData2: CardViewData? = this@ReceiverIosSharePairing.cardViewDeferred.await()
            if (cardViewData2 == null) {
                logger.error("empty card view, return", null)
                this@ReceiverIosSharePairing.resultDeferred.complete(Result.failure(ShareDataException(1)))
            } else {
                // If the first showCard fails, it is retried once after 1500 ms; if the retry also
                // fails the status becomes UNKNOWN, which falls into the reject branch below.
                val cardResult = this@ReceiverIosSharePairing.nfcController.showCard(
                    false,
                    cardViewData2,
                    false,
                    true
                ).getOrElse { error ->
                    logger.warnWithThrowable("show card failed, wait next try. $error", null)
                    // Retry once after a short delay
                    this@ReceiverIosSharePairing.scope.async {
                        delay(1500L)
                        this@ReceiverIosSharePairing.nfcController.showCard(
                            false,
                            cardViewData2,
                            false,
                            true
                        )
                    }.await().getOrElse {
                        CardResult(CardStatus.UNKNOWN, null)
                    }
                }
                // Any status other than RECEIVER_AGREE, including UNKNOWN after two failures,
                // reports ack code 1 and fails with code 2; agreement reports 0 and succeeds.
                if (cardResult.operationResult != CardStatus.RECEIVER_AGREE) {
                    this@ReceiverIosSharePairing.pairingGate.notifyUserAckResult(1, true)
                    this@ReceiverIosSharePairing.resultDeferred.complete(Result.failure(ShareTransferException(2)))
                } else {
                    this@ReceiverIosSharePairing.pairingGate.notifyUserAckResult(0, true)
                    this@ReceiverIosSharePairing.resultDeferred.complete(Result.success(true))
                }
            }
        }
    }

    /**
     * Only logs; a reject here does not complete resultDeferred.
     */
    override fun cancelPairing() {
        logger.warnWithThrowable(
            "reject receiver ignore",
            null
        )
    }

    /**
     * Cancels the timeout coroutine, releases the controller and drops the callback, then
     * completes with success(false), which has no effect if a result was already set.
     */
    override fun stop() {
        logger.warn("stop")
        this.startJob?.let { job ->
            PantaUtils.cancelIfActive(job)
        }
        this.nfcController.release()
        pairingGate.logger.warn("unregisterProgressCallback callback=${this.progressCallback}")
        pairingGate.transferCallbacks.remove(this.progressCallback)
        this.resultDeferred.complete(Result.success(false))
    }
}
