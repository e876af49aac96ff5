/*
 * Hands out the wrapped socket's output stream each time it is invoked.
 */
package bluetooth2

import java.io.OutputStream

class SocketOutputStreamProvider(private val socket: TcpSocketConnection) : () -> OutputStream {
    override fun invoke(): OutputStream {
        return socket.socket.getOutputStream()
    }
}
