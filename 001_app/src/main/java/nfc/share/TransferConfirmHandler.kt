/*
 * Maps transfer confirm codes to sealed results on the share response. Code 4, a receiver cancel
 * during transfer, reports 306, and code 5, a permission grant failure, reports 305.
 */
package nfc.share

import com.oplus.interconnect.share.sdk.InternalSealedResult
import nfc.share.contract.TransferResult

/**
 * Handles the transfer confirm result of an NFC share.
 */
class TransferConfirmHandler(private val nfcShare: NfcShare) : (TransferResult) -> Unit {
    override fun invoke(transferConfirmResult: TransferResult) {
        nfcShare.logger.warn("onTransferConfirmResult:${transferConfirmResult}.code")
        when (transferConfirmResult.code) {
            // Codes 0 to 3 are accepted without any action, as is any code not listed.
            0, 2, 1, 3 -> {
            }
            4 -> {
                nfcShare.logger.warn("Sender is received that receiver cancel in processing")
                nfcShare.response?.serializeResponse(
                    "onShareCallback",
                    InternalSealedResult(306)
                )
            }

            5 -> {
                nfcShare.logger.warn("Sender is received that solleto permission grant fail")
                nfcShare.response?.serializeResponse(
                    "onShareCallback",
                    InternalSealedResult(305)
                )
            }
        }
    }
}
