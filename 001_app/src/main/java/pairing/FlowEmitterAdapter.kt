/*
 * Wraps a suspend function as a FlowCollector of connection states; equality and hash follow the
 * wrapped function, so two adapters over the same function compare equal.
 */
package pairing

import connection.connector.ConnectionStateData
import kotlinx.coroutines.flow.FlowCollector

class FlowEmitterAdapter(
    private val emitter: suspend (ConnectionStateData) -> Unit,
) : FlowCollector<ConnectionStateData> {
    override suspend fun emit(value: ConnectionStateData) = emitter(value)

    override fun equals(other: Any?): Boolean =
        other is FlowEmitterAdapter && emitter == other.emitter

    override fun hashCode(): Int = emitter.hashCode()
}
