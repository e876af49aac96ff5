/*
 * Shows the sending side's confirmation card for an NFC event and returns the sender's decision as
 * a PromptResult. loadState launches a background coroutine that reads the cached session's card
 * options, waits for the card result through the CardController and completes the shared deferred.
 * Meanwhile loadState itself suspends on that deferred. updateState completes the same deferred,
 * so whichever completes it first decides the result, and later completions have no effect.
 */
package app.nfc.model

import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.device5.ConfirmState
import app.logging.TaggedLogger
import app.nfc.card.CardController
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.MimeType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers
import nfc.share.NfcShareCache
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventPair
import nfc.strategy.NfcEventSender
import nfc.touching.animation.NfcAnimTask

class SenderBusinessConfirm(
    private val business: NfcEventPair,
    animTask: NfcAnimTask,
    private val resultCallback: (ActionHolder, NfcEventSender) -> Boolean,
    private val pairing: CardController,
    private val userChoice: CompletableDeferred<ConfirmState>
) : AnimationStateSource
{

    // Single result shared by the background coroutine and updateState. A failure, such as a
    // failed card await, reads as REJECT.
    private val scope = CompletableDeferred<Result<PromptResult>>()
    private val logger = TaggedLogger("NFC-PAIR", "SenderBusinessConfirm")

    override suspend fun loadState(): PromptResult {
        logger.warn("start sender confirm, business:$business")
        if (scope.isCompleted) {
            return scope.await().getOrElse {
                PromptResult.REJECT
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            // Without a cached session or card options, the coroutine ends without completing the
            // deferred, and loadState waits for updateState.
            val pkg = NfcShareCache.volatileSession?.takeIf { it.cardOptions != null } ?: return@launch
            var dataObj = pkg.cardOptions!!
            // The card becomes a RELAY article for a CAST card under DATA_RELAY, and for any
            // SCREEN_RELAY action whatever its mime type.
            if (dataObj.mimeType ==  MimeType.CAST && business.event.action == ActionType.DATA_RELAY
                || business.event.action == ActionType.SCREEN_RELAY) {
                dataObj = dataObj.copy(cardType = CardType.ARTICLE, mimeType = MimeType.RELAY)
            }

            val dataViewDt = dataObj

            logger.warn("card view data: $dataViewDt")

            // On a pad the user's choice is awaited briefly; no answer counts as accepted
            val result = (if (DeviceTypes.getLocalDeviceType() == DeviceType2.PAD) {
                var userEvent = withTimeoutOrNull(2500L) {
                    userChoice.await()
                }
                // Example: if no choice arrives within 2500 ms, userChoice is cancelled and the
                // case counts as USER_ACCEPT, so the card is awaited with the button animation.
                if (userEvent == null) {
                    userChoice.cancel()
                    userEvent = ConfirmState.USER_ACCEPT
                }

                // Any choice other than USER_ACCEPT yields null. That null falls through to the
                // plain card await after the elvis, as on devices that are not pads.
                when (userEvent) {
                    ConfirmState.USER_ACCEPT -> {
                        pairing.awaitCardResult(true, dataViewDt, enableBtnAnimate = true).getOrElse {
                            scope.complete(Result.failure(it))
                            return@launch
                        }
                    }
                    else -> null
                }

            } else {
                null
            }) ?: pairing.awaitCardResult(true, dataViewDt).getOrElse {
                scope.complete(Result.failure(it))
                return@launch
            }

            // Codes 0, 1 and 7 map to AGREE, REJECT and TIMEOUT. Any other code is only logged and
            // leaves the deferred open.
            when (result.operationResult.code) {
                0 -> {
                    logger.warn("senderUserEntry, sender agree")
                    scope.complete(Result.success(PromptResult.AGREE))
                }
                1 -> {
                    logger.warnWithThrowable("senderUserEntry, sender cancel", null)
                    scope.complete(Result.success(PromptResult.REJECT))
                }
                7 -> {
                    logger.warnWithThrowable("senderUserEntry, sender time out ", null)
                    scope.complete(Result.success(PromptResult.TIMEOUT))
                }
                else -> logger.error("senderUserEntry, invalid case!", null)
            }

        }

        return scope.await().getOrElse { PromptResult.REJECT }.also {
            logger.warn("sender confirm, await: $it")
        }
    }

    override fun updateState(result: PromptResult) {
        logger.warn("confirm result: $result")
        scope.complete(Result.success(result))
    }
}
