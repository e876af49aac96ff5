/*
 * Wraps a flow collector and forwards every GATT message to it except received-data and
 * notification-sent messages, which are silently dropped.
 */
package connector.gatt

import gattserver.GattMessageData
import gattserver.GattMessageType
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlowCollector<T : GattMessageData>(private val upstream: FlowCollector<T>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // ignore MSG_RECEIVED and MSG_NOTIFICATION_SENT
        if (value.msgType != GattMessageType.MSG_RECEIVED && value.msgType != GattMessageType.MSG_NOTIFICATION_SENT) {
            upstream.emit(value)
        }
    }
}
