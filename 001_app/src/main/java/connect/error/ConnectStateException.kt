package connect.error

/** A P2P chain step met a decision or status it cannot act on. */
class ConnectStateException(message: String) : Exception(message)
