/*
 * Starts the connector's server, only logging a start error, then pipes the connection-state flow
 * through the state filter into the channel sender.
 */
package app.caltavo

import ability.AbilityCheckContinuation
import connection.connector.ConnectionStateData as ConnectionEvent
import connection.connector.Connector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

class StartConnectorServerCoroutine(
    private val connector: Connector,
    private val service: CaltaVoService,
    private val channel: Channel<ConnectionEvent>
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val future = connector.startServer(AbilityCheckContinuation())
    val error = future.exceptionOrNull()
    if (error != null) {
      service.logger.error("listen start server error! " + error.message, null)
    }

    // A null flow means nothing is collected and the call returns at once; otherwise collect
    // suspends until the flow ends.
    val flow: Flow<ConnectionEvent>? = connector.connectionStateFlow()
    // Only events of type 16 are forwarded into the channel.
    flow?.collect(StatusFilterCollector(ConnectionEventSender(service, channel)))
  }
}
