package connect.error

/** A step of the P2P connect chain could not go on (no next step, missing data). */
class ChainException(message: String) : Exception(message)
