/*
 * Wraps a FlowCollector and passes on only values whose msgType, read by casting to
 * GattMessageData, is MSG_RECEIVED; other values are dropped.
 */
package bluetooth2

import gattserver.GattMessageData
import gattserver.GattMessageType
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only received messages to [collector].
 */
class FilteredCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if ((value as GattMessageData).msgType == GattMessageType.MSG_RECEIVED) {
            collector.emit(value)
        }
    }
}
