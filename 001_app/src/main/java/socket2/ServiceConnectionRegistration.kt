/*
 * Passes each message collected from the socket's messageChannelIn to a DataEventListener, logging
 * each one when the logger is enabled. ReceiveMessageCoroutine is the emitting side, and start is
 * the receiving side. start suspends for as long as the collection runs.
 */
package socket2

import logging.Logger2 as ServiceSmartNetworking
import app.logging2.ConnectionLog
import callbacks3.DataEventListener
import app.databus.LongPair
import kotlinx.coroutines.flow.FlowCollector

internal class ServiceConnectionRegistration(
    private val socket: ServiceSocketImpl,
    private val callback: DataEventListener
) {
    suspend fun start() {
        socket.messageChannelIn.collect(
            object : FlowCollector<MessageData> {
                // Runs once for each collected MessageData, in order. The collector waits for
                // onDataReceived to return before it takes the next value.
                override suspend fun emit(value: MessageData) {
                    if (ServiceSmartNetworking.isLoggerEnabled()) {
                        ConnectionLog.logConnectionInfoWithTag(
                            "ServiceSocketImpl",
                            "collect message"
                        )
                    }

                    // The array is passed on by reference as the sequenceNumber argument, without
                    // a copy.
                    val data = value.data
                    // Only the payload, its offset and its length come from the message; every ID
                    // is 0 and the pair is empty because MessageData carries none of them.
                    callback.onDataReceived(
                        transactionId = 0,
                        messageId = 0,
                        timestamp = 0,
                        sequenceNumber = data,
                        length = value.length,
                        offset = value.offset,
                        accessoryId = 0,
                        lanCbPtr = LongPair()
                    )
                }
            }
        )
    }
}
