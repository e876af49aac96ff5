/*
 * Adapts a connected Socket to Connector2 so that bytes can be sent and received over it.
 * observePayloads starts a coroutine that reads the socket in chunks of up to 1024 bytes and hands
 * each chunk to the observer tagged -1. End of stream or an IOException produces one empty payload
 * tagged -2. send writes through the same lazily created output stream, and close shuts both
 * streams and the socket before cancelling the coroutine scope.
 */
package bluetooth2

import app.caltavo.PairReceiver
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import java.io.IOException
import java.net.Socket
import java.net.SocketException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover

/*
* 1.读消息
* 2.写消息
* 3.获取连接类型
* 4.获取地址
*
*
*
*
* */

class TcpSocketConnection(internal val socket: Socket,internal val connectionType:ConnectorType) : Connector2 {
    /**
     * close and the end of the read loop both cancel this scope, and a coroutine launched later in
     * a cancelled scope is cancelled before its body runs.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    override fun connect() {

    }

    override fun close() {

        val currentSocket = socket

        try {
            // Reading .value here creates the streams if they were never used; the check also
            // means a second close skips the stream and socket calls.
            if (!currentSocket.isClosed ) {
                PantaUtils.closeInputStream(inputStream.value)
                PantaUtils.closeOutputStream(outputStream.value)
                PantaUtils.closeSocket(currentSocket)
            }

        } catch (e: SocketException) {
            ConnectionLog.logConnectionErrorWithTag(
                "TcpSocketConnectionImpl",
                "TcpSocketConnectImpl close exception"
            )
        }


        // Cancelling does not interrupt a blocking read, but closing the socket first makes a
        // pending read throw SocketException, which the IOException branch reports as a -2
        // payload.
        scope.cancel(null)
    }

    override fun startListening() {
    }

    override fun observePayloads(observer: suspend (Payload2) -> Unit) {
        // Each call launches its own loop, so two calls would read the same stream concurrently
        // and split the incoming bytes between them.
        scope.launch {
            try {
                while (isActive) {
                    ConnectionLog.logConnectionWarningWithTag(
                        "TcpSocketConnectionImpl",
                        "start to read."
                    )
                    // TCP keeps no message boundaries, so a 3000-byte message arrives as several
                    // payloads of at most 1024 bytes each.
                    val buffer = ByteArray(1024)

                    val readCount = withContext(Dispatchers.IO){
                        inputStream.value.read(buffer)
                    }

                    // -1 means the peer closed its side. The loop ends after sending the -2
                    // error payload and closing this connection.
                    if (readCount == -1) {
                        println("Client disconnected")
                        observer(Payload2(-2, ByteArray(0)))
                        close()
                        break
                    }
                    // sliceArray copies the filled part, so with readCount 300 the observer
                    // receives a new 300-byte array holding indices 0 to 299.
                    val readData = buffer.sliceArray(0 until readCount)

                    ConnectionLog.logConnectionInfoWithTag(
                        "TcpSocketConnectionImpl",
                        "receive a message: size[" + readData.size + "]"

                    )
                    observer(Payload2(-1, readData))
                }
            } catch (e: IOException) {
                ConnectionLog.logConnectionErrorWithTag(
                    "TcpSocketConnectionImpl",
                    "Tcp registerPayloadReceiver read ex: $e"
                )
                observer(Payload2(-2, ByteArray(0)))
            }
            // Runs after every exit from the loop, so this connection cannot observe payloads
            // again without a new instance.
            scope.cancel(null)

        }
    }

    override fun setProgressListener(listener: PairReceiver) {
    }

    override fun setEventListener(listener: PayloadReceiverRemover) {
    }

    override fun setStatusListener(listener: PayloadReceiverAdapter) {
    }

    override fun setDataHandler(type: Int, options: ConnectorOptions) {
    }

    /**
     * This is the remote peer's address, taken from the socket and not from any stored value.
     */
    override val address: String get() {
        return socket.inetAddress.hostAddress
    }

    override val linkType: DeviceInfo2.LinkType get() {
        return when (connectionType) {
            ConnectorType.CLOUD-> {
                DeviceInfo2.LinkType.CLOUD
            }
            ConnectorType.WLAN_TCP -> {
                DeviceInfo2.LinkType.WLAN
            }
            ConnectorType.P2P_TCP -> {
                DeviceInfo2.LinkType.P2P
            }
            ConnectorType.USB -> {
                DeviceInfo2.LinkType.USB
            }
            else -> {
                // Any ConnectorType other than the four listed is reported as WLAN.
                DeviceInfo2.LinkType.WLAN
            }
        }
    }

    /**
     * The write and flush block the calling thread, and an IOException is only logged, so the
     * caller gets no sign that sending failed.
     */
    override fun send(payload: Payload2) {
        val data = payload.data

        ConnectionLog.logConnectionInfoWithTag(
            "TcpSocketConnectionImpl",
            "send a message: size[" + data.size + "]"
        )
        try {
                outputStream.value.write(data)
                outputStream.value.flush()
        } catch (e: IOException) {
            ConnectionLog.logConnectionErrorWithTag(
                "TcpSocketConnectionImpl",
                "Tcp sendPayload write ex: $e"
            )
        }
    }

    /**
     * Created on the first send or close; the default lazy mode synchronizes creation, so every
     * caller gets the same stream.
     */
    private val outputStream = lazy {
        socket.getOutputStream()
    }

    /**
     * Created on the first read or close and shared by the read loop and close.
     */
    private val inputStream = lazy {
        socket.getInputStream()
    }


}
