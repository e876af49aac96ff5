package nfc.listeners

/**
 * A slide on the sender's share card; CONFLICT when the touch turned out to be a conflicting event.
 */
enum class SlideEvent {
    SLIDE_UP,
    SLIDE_DOWN,
    SLIDE_TIME_OUT,
    SLIDE_CONFLICT
}
