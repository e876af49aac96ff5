package exception

/** The Wi-Fi P2P link could not be started. */
class P2pStartException(message: String) : Exception(message)
