/*
 * Shows the receiving side's confirmation card for an NFC event and turns the user's answer into a
 * PromptResult. loadState first returns any result already held in the deferred. Otherwise it
 * picks a MimeType from the event action, builds card view data, waits on the CardController for
 * the user's operation and maps its code. updateState only logs.
 */
package app.nfc.model

import app.logging.TaggedLogger
import app.nfc.card.CardController
import app.share.resource.ShareResourceManagerImpl
import com.oplus.interconnect.share.sdk.data.MimeType
import kotlinx.coroutines.CompletableDeferred
import nfc.listeners.NfcSeedlingService
import nfc.strategy.NfcEventPair
import share.SharedCard

class ReceiverBusinessConfirm(
    private val business: NfcEventPair,
    private val pairing: CardController,
    private val dataRepo: SharedCard?,
) : AnimationStateSource {
    private val repository = NfcSeedlingService.instance
    /**
     * Holds a finished result. Once it is completed, loadState returns it at once, and a failed
     * Result reads as REJECT.
     */
    private val scope = CompletableDeferred<Result<PromptResult>>()
    private val logger = TaggedLogger("NFC-PAIR", "ReceiverBusinessConfirm")

    override suspend fun loadState(): PromptResult {
        logger.warn("start receive confirm, business:$business")

        if (scope.isCompleted) {
            return scope.await().getOrElse {
                PromptResult.REJECT
            }
        }

        // The position of the action type decides which card is shown
        val type = when (business.event.action.ordinal) {
            // Example: action ordinal 4 yields CAST and 6 yields APP_LINK, while an ordinal above
            // 6 throws.
            0, 3, 4 -> MimeType.CAST
            1 -> MimeType.FILE
            2 -> MimeType.IMAGE
            5 -> MimeType.CAST
            6 -> MimeType.APP_LINK
            else -> throw NoWhenBranchMatchedException()
        }

        // APP_LINK cards are built from the shared card data, which may be null. All other types
        // use a default card sized by the event's file count.
        val viewResult = if (type == MimeType.APP_LINK) {
            ShareResourceManagerImpl().buildDefaultMLBBReceiverCardView(dataRepo)
        } else {
            ShareResourceManagerImpl().buildTypeDefaultCard(type, business.event.fileCount)
        }
        // If building the view fails, no card is shown and the receiver rejects.
        val viewData = viewResult.getOrElse {
            logger.error("get card view data error: ${it.message}", null)
            return PromptResult.REJECT
        }

        // getOrThrow throws a failed card result out of loadState instead of turning it into
        // REJECT.
        val result = pairing.awaitCardResult(false, viewData).getOrThrow()
        return when (result.operationResult.code) {
            2 -> {
                logger.warn("receiverUserEntry, receiver agree!")
                PromptResult.AGREE
            }
            3 -> {
                logger.warn("receiverUserEntry, receiver reject!")
                PromptResult.REJECT
            }
            4 -> {
                logger.warn("receiverUserEntry, receiver exchange!")
                PromptResult.REJECT
            }
            else -> {
                logger.warn("receiverUserEntry, receive ${result.operationResult.code}")
                pairing.clearCard(null)
                PromptResult.REJECT
            }
        }
    }

    override fun updateState(result: PromptResult) {
        logger.warn("receive confirm result: $result")
    }
}
