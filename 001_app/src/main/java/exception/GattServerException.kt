package exception

import connection.ConnectionException

/** The GATT server failed: its callback, the server itself, its service or a characteristic is missing. */
class GattServerException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
