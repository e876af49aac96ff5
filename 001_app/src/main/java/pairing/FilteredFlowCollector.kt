/*
 * Forwards to the downstream collector only the ConnectionStateData values whose state matches;
 * any other value type fails the cast and throws.
 */
package pairing

import connection.connector.ConnectionStateData
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlowCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val item = value as ConnectionStateData
        // only connection states with code 16 are passed on
        if (item.state == 16) {
            downstream.emit(value)
        }
    }
}
