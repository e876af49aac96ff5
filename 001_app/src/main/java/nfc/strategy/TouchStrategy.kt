package nfc.strategy

/** How a touched card leaves the screen; a fling up sends it. */
enum class TouchStrategy {
    CardSend
}
