/*
 * Supplies, as a function object, the shared provider's accepted record for the active connection
 * type.
 */
package app.connection4

import connection.AgentClient
import connection.ConnectionStatus

/**
 * Provider function for [AgentClient] ACCEPTED status.
 */
object ActiveAcceptedProvider : () -> AgentClient {

  override fun invoke(): AgentClient {
    // This is the record named "accept-active_connection", built once and returned again on later
    // calls.
    return ConnectionInfoProvider.getInstance().getActiveConnectionInfo(ConnectionStatus.ACCEPTED)
  }
}
