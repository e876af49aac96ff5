/*
 * Shows the sender a cancel-confirm card and waits for its result. A failed call counts as
 * TIMEOUT, and only REJECT cancels the share as a user cancel.
 */
package nfc.share

import app.device5.CancelReason
import app.nfc.model.PromptResult
import nfc.listeners.NfcSeedlingService

/**
 * sender entry user op
 */
 suspend fun senderPromptCoroutine(nfcShare: NfcShare) {
    val result = NfcSeedlingService.getInstance().showSenderCancelConfirmSeedlingCard(nfcShare.createShareParams())

    var promptResult = if (result.isFailure) {
        PromptResult.TIMEOUT
    } else {
        result.getOrNull()
    }
    if (promptResult == PromptResult.REJECT) {
        nfcShare.cancelNfcShare(CancelReason.USER_CANCEL)
    }

    nfcShare.logger.warn("senderUserEntry, sender waiting prompt result: $promptResult")
}
