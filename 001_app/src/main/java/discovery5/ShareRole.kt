package discovery5

/**
 * Role of this device in a touch-to-share exchange; INVALID when neither side can be decided.
 */
enum class ShareRole {
    SENDER,
    RECEIVER,
    INVALID,
}
