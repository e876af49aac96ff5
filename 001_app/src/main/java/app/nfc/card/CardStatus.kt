package app.nfc.card

/**
 * Which side has agreed on a share card.
 */
enum class CardStatus {
    UNKNOWN,
    SENDER_AGREE,
    RECEIVER_AGREE
}
