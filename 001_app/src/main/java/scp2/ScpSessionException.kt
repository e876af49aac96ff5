package scp2

import connection.ConnectionException

/** An scp session could not be set up or was lost, with the scp error code. */
class ScpSessionException(errorCode: Int, message: String) : ConnectionException(errorCode, message)
