package connect.error

/** The P2P manager could not be initialised (no Wi-Fi P2P service, Wi-Fi off); reason says why. */
class P2pManagerException(val reason: String) : Exception(reason)
