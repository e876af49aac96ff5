/*
 * Wraps a received byte range in a MessageData and emits it on the socket's messageChannelIn,
 * where ServiceConnectionRegistration collects it.
 */
package socket2

internal class ReceiveMessageCoroutine(
    private val socket: ServiceSocketImpl,
    private val bytes: ByteArray,
    private val offset: Int,
    private val length: Int
) {
    suspend fun run() {
        socket.messageChannelIn.emit(
            MessageData(
                bytes, offset, length
            )
        )
    }
}
