/*
 * Logs, then emits one StreamEventData built from the stream ID, role, connection type and size on
 * messageChannelOut, where StreamEventRegistration collects it.
 */
package socket2

import app.logging2.ConnectionLog

internal class StreamRequestCoroutine(
    private val socket: ServiceSocketImpl,
    private val streamId: Int,
    private val connectType: Long,
    private val size: Long,
    private val role: Int
) {
    suspend fun run() {
        ConnectionLog.logConnectionInfo("emit stream request")
        socket.messageChannelOut.emit(
            StreamEventData(
                streamId,
                role,
                connectType,
                size
            )
        )
    }
}
