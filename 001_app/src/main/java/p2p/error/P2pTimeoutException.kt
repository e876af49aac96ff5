package p2p.error

/**
 * The P2P group was not ready within the time the caller allowed; handed back in a failed Result.
 */
class P2pTimeoutException(message: String = "p2p group create timeout.") : Exception(message)
