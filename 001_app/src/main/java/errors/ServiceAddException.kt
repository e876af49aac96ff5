package errors

import connection.ConnectionException

/** The GATT server reported that adding its service failed. */
class ServiceAddException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
