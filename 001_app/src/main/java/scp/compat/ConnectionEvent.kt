package scp.compat

/** The connection events an SCP transport reports to its listener (ScpConnectionAdapter). */
enum class ConnectionEvent {
    CONNECTION_DISCONNECTED
}
