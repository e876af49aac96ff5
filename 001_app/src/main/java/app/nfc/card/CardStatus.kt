package app.nfc.card

/**
 * Which side has agreed on a share card, or how the card otherwise ended. code is the number the
 * confirm steps read (sender: 0 agree, 1 cancel, 7 time out; receiver: 2 agree, 3 reject,
 * 4 exchange) and button the card button that stands for it.
 */
enum class CardStatus {
    UNKNOWN,
    SENDER_AGREE,
    RECEIVER_AGREE,
    SENDER_CANCEL,
    RECEIVER_REJECT,
    RECEIVER_EXCHANGE,
    TIME_OUT;

    val code: Int
        get() = when (this) {
            SENDER_AGREE -> 0
            SENDER_CANCEL -> 1
            RECEIVER_AGREE -> 2
            RECEIVER_REJECT -> 3
            RECEIVER_EXCHANGE -> 4
            TIME_OUT -> 7
            UNKNOWN -> -1
        }

    val button: CardButton?
        get() = when (this) {
            SENDER_AGREE, RECEIVER_AGREE -> CardButton.AGREE
            SENDER_CANCEL, RECEIVER_REJECT -> CardButton.REJECT
            RECEIVER_EXCHANGE -> CardButton.OPEN_OTHER_APP
            TIME_OUT -> CardButton.TIME_OUT
            UNKNOWN -> null
        }
}
