/*
 * Adapts a DatagramSocket and one group address to GeneralSocket. Group membership changes apply
 * only to a MulticastSocket; on any other socket, supportsInterface and supportsTunnel do nothing
 * and return true. receive and receiveExt each reuse their own fixed buffer and turn
 * PortUnreachableException into a successful null. Other errors come back as a failed Result.
 */
package lan

import app.log5.DiscLog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.PortUnreachableException

internal class GeneralMultiSocket(private val socket: DatagramSocket, private val group: InetSocketAddress) : GeneralSocket {
    /**
     * Each buffer is reused on every call, so the next receive through the same method overwrites
     * the data of a packet it returned; datagrams longer than 1 472 bytes are truncated to fit.
     */
    private val receiveBuffer = ByteArray(size = 1472)
    private val extReceiveBuffer = ByteArray(size = 1472)

    override fun supportsInterface(ni: NetworkInterface): Boolean {
        return runCatching {
            // Leaves the group on ni and returns whether that succeeded, logging any failure.
            if (socket is MulticastSocket) socket.leaveGroup(group, ni)
        }.onFailure { t ->
            // 处理异常
            DiscLog.logErrorWithTag(TAG, msg = "leaveGroup exception, message=${t.message}")
        }.isSuccess
    }

    override fun supportsTunnel(ni: NetworkInterface): Boolean {
        return runCatching {
            // Joins the group on ni; the success of this runCatching is the return value.
            if (socket is MulticastSocket) socket.joinGroup(group, ni)
        }.onFailure { t ->
            // 处理异常
            DiscLog.logErrorWithTag(TAG, msg = "joinGroup exception, message=${t.message}")
        }.isSuccess
    }

    override fun send(packet: DatagramPacket) {
        socket.send(packet)
    }

    override fun receive(): Result<DatagramPacket?> {
        return runCatching {
            val packet = DatagramPacket(receiveBuffer, receiveBuffer.size)
            socket.receive(packet)
            packet
        }.onFailure { t ->
            if (t is PortUnreachableException) {
                DiscLog.logErrorWithTag(TAG, msg = "receive multiSocket, PortUnreachableException=${t.message}")
                // A non-local return from the inline onFailure, so this error reaches the caller
                // as success(null) to be skipped.
                return Result.success(null)
            }
        }
    }

    override fun receiveExt(): Result<DatagramPacket?> {
        return runCatching {
            val packet = DatagramPacket(extReceiveBuffer, extReceiveBuffer.size)
            socket.receive(packet)
            packet
        }.onFailure { t ->
            if (t is PortUnreachableException) {
                // 处理异常
                DiscLog.logErrorWithTag(TAG, msg = "receiveExt uniSocket, PortUnreachableException=${t.message}")
                return Result.success(null)
            }
        }
    }

    override fun close() {
        // A failing close is logged and never thrown.
        runCatching {
            socket.close()
            DiscLog.logWarningWithTag(TAG, msg = "multiSocket closed.")
        }.onFailure { t ->
            // 处理异常
            DiscLog.logErrorWithTag(TAG, msg = "close multiSocket exception, message=${t.message}")
        }
    }

    companion object {
        private const val TAG = "GeneralMultiSocket"
    }
}
