package app.connection4

/** Where a known device stands: found, connected, disconnected, or no longer seen. */
enum class DeviceConnectionState {
    DISCOVERED,
    CONNECTED,
    DISCONNECTED,
    LOST
}
