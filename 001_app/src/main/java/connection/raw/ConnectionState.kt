package connection.raw

/** State a raw connection reports to its error handler; the accessory link has gone. */
enum class ConnectionState {
    ACCESSORY_DISCONNECTED,
}
