/*
 * Internal subclass of the base ConnectionException, passing code and message through unchanged.
 */
package app.connection.error

import connection.ConnectionException as BaseConnectionException

internal class ConnectionException(code: Int, message: String) : BaseConnectionException(code,
    message
)
