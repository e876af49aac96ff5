package nfc.keyboard

/**
 * An NFC touch on the keyboard: touched, moved away, or nothing yet.
 */
enum class TouchEvent {
    DEFAULT_TOUCHED_EVENT,
    TOUCHED_EVENT,
    TOUCHED_AWAY_EVENT
}
