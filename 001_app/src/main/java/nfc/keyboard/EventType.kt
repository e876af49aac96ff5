package nfc.keyboard

/**
 * Whether the keyboard sits on the pogo pins, as the kernel's pogo pin state reports it.
 */
enum class EventType {
    POGO_PIN_INVALID_STATE,
    POGO_PIN_UNCONNECTED_STATE,
    POGO_PIN_CONNECTED_STATE
}
