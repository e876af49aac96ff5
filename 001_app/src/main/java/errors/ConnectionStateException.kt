package errors

/** A connection call that the connection's current state does not allow, such as a second close while one runs. */
class ConnectionStateException(errorCode: Int, message: String) : PtcException(errorCode, message)
