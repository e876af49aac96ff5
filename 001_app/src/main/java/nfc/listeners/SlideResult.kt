package nfc.listeners

/**
 * How the sender's slide on the share card ended.
 */
enum class SlideResult {
    SLIDE_UP,
    SLIDE_DOWN,
    SLIDE_TIME_OUT
}
