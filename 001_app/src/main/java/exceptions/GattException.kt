package exceptions

import connection.ConnectionException

/** A GATT client link ended: closed from outside or refused by the remote side. */
class GattException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
