package socket2

import logging.Logger2 as ServiceSmartNetworking
import app.logging2.ConnectionLog
import callbacks3.DataEventListener
import kotlinx.coroutines.flow.FlowCollector

internal class ServiceConnectionRegistration(
    private val socket: ServiceSocketImpl,
    private val callback: DataEventListener
) {
    suspend fun start() {
        // collect suspends for as long as messages keep arriving, so start() must run in its own
        // coroutine.
        socket.messageChannelIn.collect(
            object : FlowCollector<MessageData> {
                override suspend fun emit(value: MessageData) {
                    if (ServiceSmartNetworking.isLoggerEnabled()) {
                        ConnectionLog.logWithTag(
                            "ServiceSocketImpl",
                            "collect message"
                        )
                    }

                    val data = value.data
                    // Only the payload, its offset and its length come from the message; every ID
                    // is 0 and profileId is null because MessageData carries none of them.
                    callback.onDataReceived(
                        transactionId = 0,
                        payloadType = 0,
                        agentId = 0,
                        payload = data,
                        dataLen = value.length,
                        offset = value.offset,
                        accessoryId = 0,
                        profileId = null
                    )
                }
            }
        )
    }
}
