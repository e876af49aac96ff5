/*
 * Contract for syncing: fetch a connect result from options, apply a pair request over a
 * connector, and turn a failure into some result.
 */
package app.caltavo

import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.connector.Connector2
import pair2.PairRequest

interface SyncHandler {
  suspend fun fetchResult(options: ConnectionOptions2): AgentConnectResult

  suspend fun applyChanges(
    connection: Connector2,
    sync: PairRequest,
  ): Boolean

  fun handleFailure(
    exception: Exception,
    connectRequest: CreateConnectionContinuation,
  ): Any
}
