package connection.connector

import connection.ConnectionException

/**
 * connector异常
 */
open class ConnectorException(code: Int, message: String?) : ConnectionException(code, message)
