package connection.connector

import connection.ConnectionException

/**
 * connector异常
 *
 * Extends ConnectionException, so handlers for that type also catch this.
 */
open class ConnectorException(code: Int, message: String) : ConnectionException(code, message) {
    /** A connector failure with no code of its own takes -1, as GattConnector's unsupported link does. */
    constructor(message: String) : this(-1, message)
}
