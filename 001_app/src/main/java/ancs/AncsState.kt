package ancs

/**
 * States of the ANCS binding state machine.
 */
enum class AncsState {
    DISCONNECT,
    CONNECTING,
    CONNECTED,
    VIRTUAL_DISCONNECT,
    START,
    INITIALIZED,
    DISCOVERED,
    FAILED,
}
