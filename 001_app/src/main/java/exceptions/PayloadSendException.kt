package exceptions

import connection.ConnectionException

/**
 * A payload that could not be sent. It is a ConnectionException, the type that Connector2.send
 * declares, with the message first and the error code second.
 */
class PayloadSendException(message: String, errorCode: Int) : ConnectionException(errorCode, message)
