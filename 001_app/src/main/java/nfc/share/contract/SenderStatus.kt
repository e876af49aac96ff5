package nfc.share.contract

/**
 * The sender's state during a touch share, reported through onSenderConfirmResult. SenderConfirmHandler
 * acts on the codes: 1, 10 and 11 show the cached card (10 and 11 relabel its positive button), 8 shows
 * it again after the receiver cancelled its card, 7 clears it, and 4 reports 303 to the share callback.
 */
enum class SenderStatus(val code: Int) {
    SENDER_START(0),
    SENDER_USER_SLIDE_AGREE(1),
    SENDER_USER_SLIDE_REJECT(2),
    SENDER_CONFIRM_SENDER_CANCEL_ANIMATION(3),
    SENDER_CONFIRM_SEND_TIMEOUT(4),
    SENDER_USER_SLIDE_AGREE_RECEIVER_BROWSER_OPEN(5),
    SENDER_USER_SLIDE_AGREE_RECEIVER_MARKET_OPEN(6),
    SENDER_USER_SLIDE_AGREE_RECEIVER_NOT_INSTALL_APP(7),
    SENDER_CONFIRM_RECEIVER_CANCEL_CARD(8),
    PEER_READY_OPEN_BROWSER(10),
    PEER_READY_INSTALL_APP(11)
}

/** The name SenderConfirmContract gives the sender's state. */
typealias DetectionState = SenderStatus
