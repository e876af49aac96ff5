/*
 * Collects the client's connection message flow and routes each message by type to the client's
 * state, MTU, descriptor-write and discovery handlers. Received-data and characteristic-write
 * messages are dropped before dispatch, and any other type is only logged.
 */
package connector.gatt

import zi.GattClient
import gattserver.GattMessageType
import kotlinx.coroutines.flow.filter
import app.logging2.ConnectionLog

/**
 * 收集gatt连接过程中调度的消息并分派执行
 */
@ConsistentCopyVisibility
internal data class GattMessageCollector(private val client: GattClient) {
    suspend operator fun invoke() {
        // If connectionFlow is null, the safe calls skip collection and invoke returns at once;
        // otherwise it suspends until the flow ends, handling messages one at a time in order.
        client.connectionFlow?.filter {
            // 收到数据和特征写入结果的消息不在此分派
            it.msgType != GattMessageType.MSG_RECEIVED && it.msgType != GattMessageType.MSG_ON_CHARACTERISTIC_WRITE
        }?.collect { msg ->
            ConnectionLog.logConnectionInfoWithTag("GattClient", "received msg=${msg.msgType}, state=${msg.arg}")
            when (msg.msgType) {
                GattMessageType.MSG_CONNECTION_STATE_CHANGED -> client.connectionWatcher(msg)
                GattMessageType.MSG_MTU_CHANGED -> client.mtuChangedCollector(msg)
                GattMessageType.MSG_ON_DESCRIPTOR_WRITE -> client.bondListener(msg)
                GattMessageType.MSG_SERVICE_DISCOVERED -> client.discoveryCompleteHandler(msg)
                else -> {
                    ConnectionLog.logConnectionWarningTagged("GattClient", "No handle received msg! msgType = ${msg.msgType}")
                }
            }
        }
    }
}
