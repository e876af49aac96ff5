/*
 * Hands out the wrapped socket's input stream each time it is invoked.
 */
package bluetooth2

import java.io.InputStream

class SocketInputStreamProvider(private val socket: TcpSocketConnection) : () -> InputStream {
    override fun invoke(): InputStream {
        return socket.socket.getInputStream()
    }
}
