package connection.connector

import connection.ConnectionException

/**
 * Extends ConnectionException, so handlers for that type also catch this.
 */
open class ConnectorException(errorCode: Int, payload: String) : ConnectionException(errorCode, payload)
