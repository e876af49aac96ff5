/*
 * Supplies, on each call, the agent client of the active connection whose status is ACCEPTED, as a
 * no-argument function object.
 */
package connection.processor

import app.connection4.ConnectionInfoProvider
import connection.AgentClient
import connection.ConnectionStatus

object AcceptedStateProvider : (() -> AgentClient) {

    override fun invoke(): AgentClient = ConnectionInfoProvider.getInstance()
        .getActiveConnectionInfo(ConnectionStatus.ACCEPTED)
}
