/*
 * Shows the sender-cancel confirmation card through NfcSeedlingService and reports the result it
 * returns. loadState launches a job that builds card options from the discovery result, the event
 * pair and the optional shared card, then completes the deferred with the service's result.
 * updateState cancels that job and tells the service to finish, unregister or update options
 * according to the outcome.
 */
package app.nfc.model

import coroutine.runCoroutine
import app.logging.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nfc.listeners.NfcSeedlingCardOptions
import nfc.listeners.NfcSeedlingService
import nfc.result.NfcDiscResult
import nfc.strategy.NfcEventPair
import share.SharedCard

class SenderCancelBusinessConfirm(
    private val params: NfcDiscResult.OplusNfcDiscResult,
    private val business: NfcEventPair,
    private val dataRepo: SharedCard?
) : AnimationStateSource {
    /**
     * Kept so that updateState can cancel the card coroutine if it is still running.
     */
    private var job: Job? = null
    private val repository = NfcSeedlingService.instance
    private val scope = CompletableDeferred<Result<PromptResult>>()
    private val logger = TaggedLogger("NFC-PAIR", "SenderCancelBusinessConfirm")

    override suspend fun loadState(): PromptResult {
        logger.warn("start confirm, business:$business")

        if (scope.isCompleted) {
            return scope.await().getOrElse { PromptResult.REJECT }
        }

        runCoroutine {
            job = launch {
                // The shared card is passed as is, so the options may carry a null card.
                val options = dataRepo.let {
                    NfcSeedlingCardOptions(
                        deviceType = params.deviceType,
                        role = business.role,
                        event = business.event,
                        deviceName = params.deviceName,
                        card = it
                    )
                }
                val resultCard = repository.showSenderCancelConfirmSeedlingCard(options)

                // The service's Result is stored unchanged, and a failure reads as REJECT in
                // loadState.
                scope.complete(resultCard)
            }
        }

        return scope.await().getOrElse { PromptResult.REJECT }
    }


    override fun updateState(result: PromptResult) {
        logger.warn("confirm result: $result")
        job?.cancel()

        // updateState never completes the deferred and only acts on the service. REJECT and
        // TIMEOUT build options without a card.
        when (result) {
            PromptResult.AGREE -> {
                repository.finish()
            }
            PromptResult.REJECT -> {

                repository.unregister(
                    NfcSeedlingCardOptions(
                        deviceType = params.deviceType,
                        role = business.role,
                        event = business.event,
                        deviceName = params.deviceName
                    )
                )
            }
            PromptResult.TIMEOUT -> {
                val options = NfcSeedlingCardOptions(
                    deviceType = params.deviceType,
                    role = business.role,
                    event = business.event,
                    deviceName = params.deviceName
                )
                repository.updateOptions(options)
            }
        }
    }

}
