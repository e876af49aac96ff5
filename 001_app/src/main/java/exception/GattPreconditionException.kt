package exception

import connection.ConnectionException

/** The GATT server can't start here: a runtime permission is missing or the user isn't the system user. */
class GattPreconditionException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
