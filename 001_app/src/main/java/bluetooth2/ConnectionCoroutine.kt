/*
 * Runs three concurrent jobs for a Bluetooth GATT connection in the caller's scope: two collectors
 * over the connection's messageChannel flow, each built as a chain of wrapping collectors, and a
 * loop that drains payloadChannel and sends each payload. Nothing is started when messageChannel
 * is null.
 */
package bluetooth2

import app.logging2.ConnectionLog
import quavafen.ConnectionStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles message flow collection and payload writing for a
 * [BluetoothGattConnection].
 */
class ConnectionCoroutine(
    private val connection: BluetoothGattConnection
) {

    /**
     * Starts collection on messageChannel Flow and the payload write loop.
     */
    suspend fun run(scope: CoroutineScope) {
        val mc = connection.messageChannel
        // Returning here starts none of the three jobs. The nested runners rely on this check
        // because each reads messageChannel again with a non-null assertion.
        if (mc == null) return
        // launch returns at once, so run finishes after scheduling the jobs rather than waiting
        // for them to complete.
        scope.launch { ReceiveCollector(connection).run() }
        scope.launch { ReadCollector(connection).run() }
        scope.launch { WriteChannelLoop(connection).run() }
    }

    class ReceiveCollector(
        private val connection: BluetoothGattConnection
    ) {
        suspend fun run() {
            val mc = connection.messageChannel!!
            // Only received messages get through: FilteredCollector drops every other message type
            // before ActionCollector and MessageReceiveCollector see it.
            mc.collect(FilteredCollector(ActionCollector(MessageReceiveCollector(connection))))
        }
    }

    class ReadCollector(
        private val connection: BluetoothGattConnection
    ) {
        suspend fun run() {
            val mc = connection.messageChannel!!
            mc.collect(GattMessageFilter(ActionCollector(MessageSentCollector(connection))))
        }
    }

    class WriteChannelLoop(
        private val connection: BluetoothGattConnection
    ) {
        suspend fun run() {
            // Iterating the channel suspends while it is empty and ends only when it is closed, so
            // payloads are sent one at a time in arrival order.
            for (payload in connection.payloadChannel) {
                // totalElapsed grows by each send's wall time; for example, lastStart 1000 and a
                // finish at 1250 add 250 ms.
                ConnectionStats.lastStart = System.currentTimeMillis()
                ConnectionLog.logConnectionInfoWithTag("BluetoothGattConnectionImpl", "receive the channel for send payload.")
                val result = connection.sendPayload(payload)
                // A failed send is only logged, and the loop carries on with the next payload.
                result.exceptionOrNull()?.let {
                    ConnectionLog.logConnectionErrorWithTag("BluetoothGattConnectionImpl", "execute writeChannel fail! ex: ${it.message}")
                }
                ConnectionStats.totalElapsed += System.currentTimeMillis() - ConnectionStats.lastStart
            }
        }
    }
}
