/*
 * Adapts a BluetoothConnection to Connector2 by reading framed messages in a background coroutine
 * and writing outgoing payload bytes as they are. Each frame it reads becomes a Payload2, passes
 * through compatHandler.encode, and goes to the handler registered through observePayloads. The
 * read loop waits on connectedState, which completes the first time a handler is registered, so no
 * bytes are consumed before a receiver exists. The loop ends on an IOException or when the socket
 * reports it is disconnected, and then calls close(). The closed flag makes close() run only once,
 * and it calls onClosed at the end.
 */
package bluetooth2

import app.caltavo.PairReceiver
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import bluetooth.compat.BtCompatHandler
import bluetooth.compat.CompatHandler
import bluetooth3.BluetoothConnection
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import exceptions.PayloadSendException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

internal class BluetoothSocketConnection(
    private val socket: BluetoothConnection,
    private val onClosed: () -> Unit = {},
) : Connector2 {

    // Runs the blocking read loop off the caller's thread; close() cancels this scope.
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    // Stays null until observePayloads is called and is set back to null by close(), after which
    // decoded frames are silently dropped.
    private var payloadReceiver: (suspend (Payload2) -> Unit)? = null
    // Completing it again after the first registration has no effect, so the read loop is started
    // at most once.
    private val connectedState = CompletableDeferred<Boolean>()
    // Every received payload passes through this handler, with 0 as the second argument, before
    // delivery; it is an internal var so it can be swapped.
    internal var compatHandler: CompatHandler = BtCompatHandler(null)
    // Opened on first access, so the first send, read or close() opens the stream.
    private val outputStream = lazy { socket.openOutputStream() }
    // A null stream makes every read below count as -1, which ends the loop through an
    // IOException.
    private val inputStream = lazy { socket.openInputStream() }
    // compareAndSet lets the read loop's finally block and outside callers both call close() while
    // teardown still runs only once.
    private val closed = AtomicBoolean(false)

    init {
        // Reading only starts once a payload receiver has been registered.
        scope.launch {
            ConnectionLog.logConnectionInfoWithTag("BluetoothSocketConnectionImpl",
                "start wait to receive data...")
            connectedState.await()
            try {
                while (socket.isConnected()) {
                    receivePayload()
                }
            } catch (e: IOException) {
                ConnectionLog.logConnectionErrorWithTag("BluetoothSocketConnectionImpl",
                    "SPP receivePayload  ex: $e")
            } finally {
                // Runs however the loop ends: disconnect, IOException, any other throwable or
                // cancellation.
                close()
            }
        }
    }

    override val address: String? get() = null
    override val linkType: DeviceInfo2.LinkType get() = DeviceInfo2.LinkType.WLAN

    override fun connect() {}

    override fun close() {
        ConnectionLog.logConnectionInfoWithTag("BluetoothSocketConnectionImpl", "call close")
        // Only the first caller gets past this line; later calls just log and return.
        if (!closed.compareAndSet(false, true)) return
        scope.cancel()
        PantaUtils.closeOutputStream(outputStream.value)
        inputStream.value?.let { PantaUtils.closeInputStream(it) }
        payloadReceiver = null
        try {
            // An IOException here is logged and not rethrown, so onClosed still runs afterwards.
            socket.close()
        } catch (e: IOException) {
            ConnectionLog.logConnectionErrorWithTag("BluetoothSocketConnectionImpl",
                "close socket error, ex= $e")
        }
        // Called last, after the scope, both streams and the socket have been shut.
        onClosed.invoke()
    }

    override fun setStatusListener(listener: PayloadReceiverAdapter) {}
    override fun setDataHandler(type: Int, options: ConnectorOptions) {}

    override fun observePayloads(handler: suspend (Payload2) -> Unit) {
        ConnectionLog.logConnectionInfoWithTag("BluetoothSocketConnectionImpl",
            "registerBTPayloadReceiver.")
        // The first registration starts the read loop; later calls only replace the handler used
        // for the frames that follow.
        if (payloadReceiver == null) {
            payloadReceiver = handler
            connectedState.complete(true)
        } else {
            payloadReceiver = handler
        }
    }

    // Frame layout: 1 byte type, 2 bytes big-endian length, then the payload bytes.
    private suspend fun receivePayload() {
        ConnectionLog.logConnectionInfoWithTag("BluetoothSocketConnectionImpl",
            "on payload receiver, hash: ${payloadReceiver?.hashCode()}, version:0")
        val typeBuffer = ByteArray(1)
        // A result of 0 or -1 for the type byte is treated as end of stream.
        val typeRead = inputStream.value?.read(typeBuffer, 0, 1) ?: -1
        if (typeRead <= 0) {
            ConnectionLog.logConnectionErrorWithTag("BluetoothSocketConnectionImpl",
                "error reading type len $typeRead")
            throw IOException("end of stream while reading message type")
        }
        val lenBuffer = ByteArray(2)
        var lenRead = inputStream.value?.read(lenBuffer, 0, 2) ?: -1
        // A read may return only one of the two length bytes, so the second byte is read into
        // index 1. If that read returns 0 or less, its value becomes lenRead and fails the check
        // below; otherwise lenRead becomes 2.
        if (lenRead == 1) {
            val more = inputStream.value?.read(lenBuffer, 1, 1) ?: -1
            lenRead = if (more <= 0) more else 2
        }
        if (lenRead <= 0) {
            ConnectionLog.logConnectionErrorWithTag("BluetoothSocketConnectionImpl",
                "error reading message len $lenRead")
            throw IOException("end of stream while reading message length")
        }
        // The length is read as unsigned big-endian, so the bytes 0x01 0xFF give 256 + 255 = 511,
        // with a maximum of 65535. A length of 0 gives an empty payload and skips the read loop.
        val totalLen = ((lenBuffer[0].toInt() and 0xff) shl 8) or (lenBuffer[1].toInt() and 0xff)
        ConnectionLog.logConnectionWarningWithTag("BluetoothSocketConnectionImpl",
            "messageType: ${typeBuffer[0]} read Len: $totalLen")
        val data = ByteArray(totalLen)
        var offset = 0
        var remaining = totalLen
        // A read can return fewer bytes than requested, so offset and remaining advance by each
        // count until the frame is complete.
        while (remaining > 0) {
            val bytesRead = inputStream.value?.read(data, offset, remaining) ?: -1
            if (bytesRead == -1) {
                ConnectionLog.logConnectionErrorWithTag("BluetoothSocketConnectionImpl",
                    "error reading payload $bytesRead")
                throw IOException("end of stream while reading payload")
            }
            offset += bytesRead
            remaining -= bytesRead
        }
        val payload = Payload2(typeBuffer[0], data)
        val encoded = compatHandler.encode(payload, 0)
        payloadReceiver?.invoke(encoded)
    }

    override fun setProgressListener(listener: PairReceiver) {}
    override fun startListening() {}
    override fun setEventListener(listener: PayloadReceiverRemover) {}

    override fun send(payload: Payload2) {
        ConnectionLog.logConnectionInfoWithTag("BluetoothSocketConnectionImpl",
            "send payload with type: 0x${String.format("%02X", payload.type)}")
        try {
            // Only payload.data goes out, unchanged; unlike the frames parsed in receivePayload,
            // no type byte or length prefix is added here.
            outputStream.value.write(payload.data)
            outputStream.value.flush()
        } catch (e: IOException) {
            ConnectionLog.logConnectionErrorWithTag("BluetoothSocketConnectionImpl",
                "SPP sendPayload write ex: $e")
            // The IOException is rethrown as PayloadSendException with code 1; the connection is
            // left open.
            throw PayloadSendException(
                "SPP send payload fail, IOException, cause is ${e.message}",
                1,
            )
        }
    }
}
