/*
 * Passes an event downstream only when its state equals 16, with an unchecked cast to the
 * downstream type; all other events are dropped.
 */
package app.caltavo

import connection.connector.ConnectionStateData as ConnectionEvent
import kotlinx.coroutines.flow.FlowCollector

class StatusFilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<ConnectionEvent> {
  override suspend fun emit(value: ConnectionEvent) {
    if (value.state == 16) {
      downstream.emit(value as T)
    }
  }
}
