/*
 * Shows the sender's NFC card and turns the user's choice into a slide event on the share's
 * sendFlow, plus a share callback and a ShareState value. The card call runs inside a 61 second
 * timeout; result codes 0, 1 and 7 pick agree, cancel and time-out handling. A timeout sets state
 * 3 and throws ShareContractException 1003, while a caught ShareBaseException closes the card and
 * reports SLIDE_TIME_OUT.
 */
package nfc.share

import app.nfc.card.CardResult
import app.nfc.card.CardViewData
import com.oplus.interconnect.share.sdk.InternalSealedResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import nfc.listeners.SlideEvent
import nfc.statistics.ShareState
import share.error.ShareBaseException
import share.error.ShareContractException

internal class SenderEntryCoroutine(private val share: NfcShare, private val request: CardViewData) {

    suspend fun run(scope: CoroutineScope) {
        try {
            val share = this.share
            // withTimeoutOrNull cancels the card call after 61000 ms and yields null instead of
            // throwing, which leads to the run block below.
            withTimeoutOrNull(61000L) {
                return@withTimeoutOrNull CardResultCoroutine(share, request).run()
            }
                // 超时未完成卡片操作时返回 null
                ?.also {
                    share.logger.warn("senderUserEntry, showNfcCard with in 61000 ")
                    when (it.operationResult.code) {
                        0 -> {
                            share.logger.warn("senderUserEntry, sender agree")
                            share.sendFlow.complete(Result.success(SlideEvent.SLIDE_UP))
                            // Only agree and cancel send an onShareCallback; the time-out code
                            // sends none and an unknown code only logs.
                            share.response?.serializeResponse("onShareCallback", InternalSealedResult(301))
                            ShareState.currentState = 0
                        }
                        1 -> {
                            share.logger.info("senderUserEntry, sender cancel")
                            share.sendFlow.complete(Result.success(SlideEvent.SLIDE_DOWN))
                            share.response?.serializeResponse("onShareCallback", InternalSealedResult(302))
                        }
                        7 -> {
                            share.logger.info("senderUserEntry, sender time out ")
                            share.sendFlow.complete(Result.success(SlideEvent.SLIDE_TIME_OUT))
                            ShareState.currentState = 3
                        }
                        else -> {
                            share.logger.error("senderUserEntry, invalid case!")
                        }
                    }
                }
                ?: run {
                    ShareState.currentState = 3
                    throw ShareContractException(1003, "sender show card time out")
                }
        } catch (e: ShareBaseException) {
            // Catches a ShareBaseException thrown by getOrThrow on a failed card Result or raised
            // while handling the result.
            share.logger.error("share show card error,", e)
            share.cardController.closeCard(null)
            share.sendFlow.complete(Result.success(SlideEvent.SLIDE_TIME_OUT))
        }
    }

    class CardResultCoroutine(private val share: NfcShare, private val request: CardViewData) {
        suspend fun run(): CardResult {
            // getOrThrow rethrows a failed Result's exception so the caller's catch handles it.
            return share.cardController.showNfcCard(true, request).getOrThrow()
        }
    }
}
