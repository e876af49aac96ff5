package app.caltavo

import connector.ConnectionEvent
import kotlinx.coroutines.flow.FlowCollector

class StatusFilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<ConnectionEvent> {
  override suspend fun emit(value: ConnectionEvent) {
    if (value.type == 16) {
      // This is an unchecked cast, and downstream receives the same event object, so T must be a
      // supertype of ConnectionEvent.
      downstream.emit(value as T)
    }
  }
}
