/*
 * Sets the accepting flag on a connector before delegating to its accept().
 */
package connection.scp

import connection.AgentConnectResult

internal suspend fun ScpConnector.acceptAndMark(): AgentConnectResult {
    accepting = true
    return accept()
}
