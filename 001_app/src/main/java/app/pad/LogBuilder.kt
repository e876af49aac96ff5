package app.pad

import connection.ConnectionException

/** The failure that QrGeneratorImpl.createQr returns: its message and an error code. */
class LogBuilder(message: String, errorCode: Int) : ConnectionException(errorCode, message)
