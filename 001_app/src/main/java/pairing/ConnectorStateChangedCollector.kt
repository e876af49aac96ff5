/*
 * Invoking it with any connection state only logs a debug message and ignores the data.
 */
package pairing

import connection.connector.ConnectionStateData

class ConnectorStateChangedCollector(private val impl: CaltaVoImpl) {
    operator suspend fun invoke(data: ConnectionStateData) {
        impl.logger.debug("provider is pairing. return")
    }
}
