/*
 * A ConnectionException for a missing socket, always with code 1008 and a fixed message.
 */
package app.connection.error

import connection.ConnectionException

internal class SocketNullException : ConnectionException(1008, "connection socket is null!")
