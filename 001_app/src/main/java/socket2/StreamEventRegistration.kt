/*
 * Passes each StreamEventData collected from the socket's messageChannelOut to a
 * StatusEventListener's onResultReceived, logging each one when the logger is enabled. start
 * suspends while the collection runs.
 */
package socket2

import logging.Logger2 as ServiceSmartNetworking
import app.logging2.ConnectionLog
import callbacks3.StatusEventListener
import kotlinx.coroutines.flow.FlowCollector

internal class StreamEventRegistration(
    private val socket: ServiceSocketImpl,
    private val callback: StatusEventListener
) {
    suspend fun start() {
        socket.messageChannelOut.collect(
            object : FlowCollector<StreamEventData> {
                override suspend fun emit(value: StreamEventData) {
                    if (ServiceSmartNetworking.isLoggerEnabled()) {
                        ConnectionLog.i(
                            "ServiceSocketImpl",
                            "collect stream"
                        )
                    }

                    // Arguments are passed by position. Which value from StreamRequestCoroutine
                    // reaches each parameter depends on how StreamEventData's constructor order
                    // lines up with these property names.
                    callback.onResultReceived(
                        value.agentId,
                        value.transactionId,
                        value.accessoryId,
                        value.connectionId
                    )

                }
            }
        )
    }
}
