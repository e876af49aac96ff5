/*
 * Wraps a bound DatagramSocket for unicast discovery traffic. send passes packets straight
 * through, while receive turns errors into Result values. It declines every interface and tunnel
 * check and offers no receiveExt. close logs any error instead of throwing it.
 */
package lan

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.NetworkInterface
import java.net.PortUnreachableException

class UniSocket(
    val socket: DatagramSocket,
) : GeneralSocket {
    /**
     * One buffer is shared by all receive calls, so a returned packet's data is overwritten by the
     * next receive. Longer datagrams are cut to 1472 bytes.
     */
    private val buffer = ByteArray(1472)

    override fun supportsInterface(ni: NetworkInterface) = false

    override fun supportsTunnel(ni: NetworkInterface) = false

    @Throws(IOException::class)
    override fun send(packet: DatagramPacket) {
        return socket.send(packet)
    }

    override fun receive(): Result<DatagramPacket?> {
        return try {
            val packet = DatagramPacket(
                buffer,
                buffer.size,
            )
            // Blocks until a datagram arrives; any other exception, such as the one raised when
            // the socket is closed, becomes Result.failure.
            socket.receive(packet)
            Result.success(packet)
        } catch (throwable: Throwable) {
            // An unreachable port yields an empty result rather than a failure.
            if (throwable is PortUnreachableException) {
                val logDes = "receive uniSocket PortUnreachableException=$throwable"
                DiscLog.logInfoWithTag(TAG, logDes)
                return Result.success(null)
            }
            Result.failure(throwable)
        }
    }

    override fun receiveExt(): Result<Any?> {
        return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "Unsupported receiveExt."))
    }

    override fun close() {
        // Closing a socket that is already closed is harmless, and any error here is only logged,
        // so callers may call close more than once.
        Result.runCatching {
            socket.close()
            val logDes = "uniSocket closed."
            DiscLog.logWarningWithTag(TAG, logDes)
        }.onFailure { throwable ->
            val logDes = "close exception, message=$throwable"
            DiscLog.logInfoWithTag(TAG, logDes)
        }
    }

    private companion object {
        private val TAG = "GeneralUniSocket"
    }
}
