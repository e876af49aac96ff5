/*
 * Passes on to the wrapped collector only characteristic-write and notification-sent messages,
 * dropping every other message type without logging or error.
 */
package bluetooth2

import gattserver.GattMessageData
import gattserver.GattMessageType
import kotlinx.coroutines.flow.FlowCollector

class GattMessageFilter<T : GattMessageData>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value.msgType == GattMessageType.MSG_ON_CHARACTERISTIC_WRITE || value.msgType == GattMessageType.MSG_NOTIFICATION_SENT) {
            downstream.emit(value)
        }
    }

}
