/*
 * Acts as the client side of LAN probing. connect opens a TCP socket to a host on port 10150 and
 * wraps it in a ProbeConnection. It then starts one background coroutine that reads a single
 * reply, parses it and hands the message to listener. open, send and close do nothing and always
 * report success.
 */
package lan

import app.discovery.udp.MessageListener
import app.discovery.udp.PacketParser
import app.log5.DiscLog
import app.proto.PantaUtils
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import discovery.lan.LanTransport
import encoding.ParsingUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Android 上用于 probe 的 TCP 客户端传输层。
 */
class AndroidTcpProbeClient(
) : LanTransport {
    /**
     * This is read only when a reply arrives, so it can be set after connect. When it is null,
     * parsed replies are dropped.
     */
    var listener: MessageListener? = null
    /**
     * Nothing in this class cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    override fun getAddress(): String = ""

    override fun open(netType: NetInterfaceType, addr: String): Result<Boolean> {
        // client 侧不需要 addr，直接忽略
        return Result.success(true)
    }

    override fun send(
        packet: ByteArray,
        netType: NetInterfaceType
    ): Result<Unit> {
        // This is a no-op that sends nothing.
        return Result.success(Unit)
    }

    override fun connect(host: String): Result<ProbeConnection> {
        val socket = Socket()
        return try {
            // The host is masked in the log and the port is fixed, so every probe targets 10150.
            DiscLog.logErrorWithTag(TAG, "start tcp connect: ${ParsingUtils.maskLeadingHalf(host)}:$DISCOVERY_PORT")


            // This blocks the caller for up to 5000 ms. A timeout or refusal lands in the catch
            // blocks below.
            socket.connect(InetSocketAddress(host, DISCOVERY_PORT), 5_000)

            // The label is left empty and the type is fixed to WLAN, whatever interface actually
            // carries the socket.
            val conn = ProbeConnection(
                socket = socket,
                label = "",
                interfaceType = NetInterfaceType.WLAN
            )
            // 在后台等待对方的回包，并交给 listener 处理
            scope.launch {
                try {
                    // Only one packet is read per connection, and a failed receive throws into the
                    // catch below.
                    val packet = conn.receive().getOrThrow()
                    DiscLog.logWarningWithTag(TAG, "Received from client, size=${packet.size}, listener=${listener != null}")

                    // The sender is recorded as host and the fixed port, and conn itself is passed
                    // as the parser's listener argument.
                    val message = PacketParser.parseReceived(packet, host, DISCOVERY_PORT, conn.interfaceType, conn)
                    listener?.onMessage(message.getOrThrow())

                } catch (t: Exception) {
                    DiscLog.logErrorWithTag(TAG, "Receive data from server failed, error is $t")
                }catch (t: Error) {
                    DiscLog.logErrorWithTag(TAG, "Receive data from server failed, error is $t")
                }
            }

            Result.success(conn)
        } catch (t: Exception) {
            // The socket is closed before the throwable is returned as a failure, and Error is
            // handled the same way.
            PantaUtils.closeSocket(socket)
            Result.failure(t)
        } catch (t: Error) {
            PantaUtils.closeSocket(socket)
            Result.failure(t)
        }
    }

    override fun close(netType: NetInterfaceType, addr: String) {
    }

    private companion object {
        const val TAG = "AndroidTcpClient"
        /**
         * This must match the port that watchDogServerSocket binds.
         */
        const val DISCOVERY_PORT = 10150
    }
}
