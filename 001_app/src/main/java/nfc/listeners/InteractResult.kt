package nfc.listeners

/**
 * What the receiving user did with an NFC share card.
 */
enum class InteractResult {
    ACCEPT,
    REJECT,
    EXCHANGE,
    RECEIVER_SHOW_CARD_TIME_OUT
}
