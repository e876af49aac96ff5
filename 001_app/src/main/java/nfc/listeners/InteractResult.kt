package nfc.listeners

/**
 * What the receiving user did with an NFC share card.
 */
enum class InteractResult {
    ACCEPT,
    REJECT,
    EXCHANGE,
    RECEIVER_SHOW_CARD_TIME_OUT;

    /** The local code ReceiverConfirmContract branches on: 0 accept, 1 reject, 2 exchange, 3 time out. */
    val code: Int get() = ordinal
}
