package connection.connector

import connection.ConnectionException

/**
 * connector异常
 *
 * Extends ConnectionException, so handlers for that type also catch this.
 */
open class ConnectorException(code: Int, message: String) : ConnectionException(code, message)
