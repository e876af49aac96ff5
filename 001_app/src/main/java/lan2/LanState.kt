package lan2

/**
 * Progress of a LAN seeker's or provider's logical connection to its peer.
 */
enum class LanState {
    IDLE,
    WAITING,
    LOGICAL_CONNECTING,
    LOGICAL_CONNECTED,
    DATABUS_CONNECTING,
    DATABUS_CONNECTED,
    DISCONNECTING,
    DISCONNECTED;

    /** The state's name, for logs. */
    fun getString(): String = name
}
