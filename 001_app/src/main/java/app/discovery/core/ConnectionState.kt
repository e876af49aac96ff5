package app.discovery.core

/**
 * The ANCS link state that the state machine reports to its listeners: UNREADY until a machine
 * is there, then DISCONNECT, CONNECTING or CONNECTED (the broadcast's 0, 1 and 2).
 */
enum class ConnectionState {
    UNREADY,
    DISCONNECT,
    CONNECTING,
    CONNECTED,
}

/** The name the listener and provider interfaces give the reported state. */
typealias AbilityCheckContinuation = ConnectionState
