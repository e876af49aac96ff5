package cloudlink

/**
 * Whether the cloud web socket is open: CloudWebSocket sets STATE_OPENED once the socket is made,
 * CloudWebSocketListener sets STATE_CLOSED when it closes.
 */
enum class ConnectionState {
    STATE_OPENED,
    STATE_CLOSED
}
