package app.nfc.scene

/**
 * Which flow a card controller shows its cards for: an NFC pairing or an NFC share.
 */
enum class CardScene {
    PAIR,
    SHARE
}
