package exceptions

import connection.ConnectionException

/** A GATT client link was lost by a disconnect before or after its retries. */
class GattDisconnectException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
