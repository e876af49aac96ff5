package app.nfc.strategy

/**
 * The receiver's confirm outcome as the code its ConfirmResultMessage carries; the peer's
 * NfcReceiverConfirmContract reads 1 as agree, 0 as reject and 2 as timeout.
 */
enum class ConfirmResultCode(val value: Int) {
    CONFIRM_RESULT_REJECT(0),
    CONFIRM_RESULT_AGREE(1),
    CONFIRM_RESULT_TIMEOUT(2)
}
