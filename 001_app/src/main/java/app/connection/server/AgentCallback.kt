/*
 * Declares a suspending callback that receives a ConnectionAgent and may return any value.
 */
package app.connection.server

import connection.ConnectionAgent

internal interface AgentCallback {
    suspend fun handle(agent: ConnectionAgent): Any
}
