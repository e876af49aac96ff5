package nfc.share.contract

/**
 * The receiver's answer on the share card, under the code its confirm packet carries (the
 * ReceiverConfirmContract's CARD_* codes).
 */
enum class ConfirmResult(val code: Int) {
    RECEIVER_AGREE(0),
    RECEIVER_REJECT(1),
    RECEIVER_EXCHANGE(2),
    RECEIVER_CARD_TIME_OUT(4)
}
