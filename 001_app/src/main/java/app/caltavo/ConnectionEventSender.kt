/*
 * Pushes each collected connection event into a channel without suspending, and logs the event's
 * hash before the send.
 */
package app.caltavo

import connection.connector.ConnectionStateData as ConnectionEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

class ConnectionEventSender(
    private val service: CaltaVoService,
    private val channel: Channel<ConnectionEvent>
) : FlowCollector<ConnectionEvent> {
  override suspend fun emit(value: ConnectionEvent) {
    service.logger.warn("[rx_conn_channel]send conn data[" + value.hashCode() + "]")
    // trySend never waits: a full or closed channel gives a failed result, and the event is lost
    // once the warning is logged.
    val result = channel.trySend(value)
    if (result.isFailure) {
      val e = result.exceptionOrNull()
      service.logger.warnWithThrowable(
          "[rx_conn_channel] send conn channel failed. " + e?.message, null)
    }
  }
}
