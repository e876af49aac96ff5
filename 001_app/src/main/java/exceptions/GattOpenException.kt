package exceptions

import connection.ConnectionException

/** A GATT client link could not be opened: the init phase did not complete. */
class GattOpenException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
