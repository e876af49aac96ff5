/*
 * Suspends on the connector's connect() and returns its result unchanged.
 */
package connection.scp

import connection.AgentConnectResult

internal suspend fun ScpConnector.connectAndWait(): AgentConnectResult {
    return connect()
}
