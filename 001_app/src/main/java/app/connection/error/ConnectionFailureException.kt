/*
 * Connection failure exception that forwards its code and message to ConnectionException
 * unchanged.
 */
package app.connection.error

import connection.ConnectionException

internal class ConnectionFailureException(code: Int, message: String) : ConnectionException(code,
    message
)
