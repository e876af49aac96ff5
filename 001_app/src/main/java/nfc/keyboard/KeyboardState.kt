package nfc.keyboard

/**
 * Which firmware generation the attached keyboard runs; UNKNOWN until it has been read.
 * version is the keyboard version written into the pad's NFC records.
 */
enum class KeyboardState(val version: Int) {
    UNKNOWN(0),
    OLD_KB_VERSION(1),
    NEW_KB_VERSION(3)
}
