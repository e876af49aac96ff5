/*
 * Extends Connector with a call that awaits the connection.
 */
package connection.connector

interface Reconnectable : Connector {
    fun awaitConnection()
}
