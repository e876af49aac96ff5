/*
 * Adapts a BluetoothConnection's byte streams to the Connector2 interface. observePayloads starts
 * a coroutine on an IO scope that reads the input stream in chunks and passes each chunk to the
 * caller's handler as a type -1 payload. End of stream or a read error is reported as an empty
 * type -2 payload. send writes a payload's data bytes straight to the output stream. close cancels
 * the scope and then closes both streams and the connection. Most listener and handler setters
 * here do nothing.
 */
package bluetooth2

import app.logging2.ConnectionLog
import app.proto.PantaUtils
import bluetooth3.BluetoothConnection
import connection.connector.Connector2
import connection.connector.ConnectorOptions as DataHandler
import connection.connector.Payload2
import app.caltavo.PairReceiver
import pair.PayloadReceiverAdapter as StatusListener
import pair.PayloadReceiverRemover
import exceptions.PayloadSendException as SendPayloadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import connection.scp.DeviceInfo2 as LinkInfo
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ScpBluetoothSocketConnection(internal val connection: BluetoothConnection) : Connector2 {
    private val onClosed: () -> Unit = { }
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Both streams open on first access; close() reads both properties, so a stream that was never
     * used is opened there only to be closed.
     */
    private val outputStream: OutputStream by lazy { connection.openOutputStream() }
    private val inputStream: InputStream by lazy { connection.openInputStream() }

    override fun connect() {
    }

    override fun setDataHandler(
        type: Int,
        handler: DataHandler
    ) = Unit

    override fun observePayloads(payloadHandler: suspend (payload: Payload2) -> Unit) {
        // The loop runs until the scope is cancelled, the stream ends or a read throws
        // IOException.
        scope.launch {
            try {
                while (isActive) {
                    ConnectionLog.logConnectionWarningWithTag(
                        "ScpBluetoothSocketConnectionImpl",
                        "start to read."
                    )
                    // Each pass reads at most 1024 bytes, so a 3000-byte message reaches the
                    // handler as at least three type -1 payloads.
                    val buffer = ByteArray(1024)
                    val bytesRead = withContext(Dispatchers.IO) {
                        inputStream.read(buffer)
                    }
                    // -1 is end of stream. The loop stops here after sending the type -2
                    // payload.
                    if (bytesRead == -1) {
                        println("Client disconnected")
                        payloadHandler(Payload2((-2).toByte(), ByteArray(0)))
                        break
                    }
                    // Copies only the bytes actually read, for example a 300-element array when
                    // read returned 300.
                    val data = buffer.sliceArray(0 until bytesRead)
                    ConnectionLog.logConnectionInfoWithTag(
                        "ScpBluetoothSocketConnectionImpl",
                        "receive a message: size[" + data.size + "]"
                    )
                    // Type -1 marks raw data read from the socket
                    payloadHandler(Payload2((-1).toByte(), data))
                }
            } catch (ex: IOException) {
                ConnectionLog.logConnectionErrorWithTag(
                    "ScpBluetoothSocketConnectionImpl",
                    "insecure spp registerPayloadReceiver read ex: " + ex
                )
                // Type -2 with an empty body reports a failed read
                payloadHandler(Payload2((-2).toByte(), ByteArray(0)))
            }
            // Cancelling the whole scope after the loop ends means a later observePayloads call on
            // this object launches into a cancelled scope, and its body does not run.
            scope.cancel()
        }
    }

    override val address: String? get() {
        // Null when the connection reports no device.
        val address = connection.getDevice()?.getAddress()
        ConnectionLog.logConnectionWarningTagged(
            "ScpBluetoothSocketConnectionImpl",
            "getAddress: " + address
        )
        return address
    }

    override val linkType: LinkInfo.LinkType get() {
        // Returns WLAN whatever the underlying connection is.
        return LinkInfo.LinkType.WLAN
    }

    override fun setStatusListener(listener: StatusListener) = Unit
    override fun setProgressListener(listener: PairReceiver) = Unit
    override fun startListening() {
    }

    override fun setEventListener(listener: PayloadReceiverRemover) = Unit

    @Throws(SendPayloadException::class)
    override fun send(payload: Payload2) {
        ConnectionLog.logConnectionInfoWithTag(
            "ScpBluetoothSocketConnectionImpl",
            "send payload with type: 0x" + String.format("%02X", payload.type)
        )
        try {
            outputStream.write(payload.data)
            outputStream.flush()
            return
        } catch (e: IOException) {
            ConnectionLog.logConnectionErrorWithTag(
                "ScpBluetoothSocketConnectionImpl",
                "SPP sendPayload write ex: " + e
            )
            throw SendPayloadException(
                "SPP send payload fail, IOException, cause is " + e.message,
                1
            )
        }
    }

    override fun close() {
        ConnectionLog.logConnectionInfoWithTag(
            "ScpBluetoothSocketConnectionImpl",
            "call close"
        )
        // The reader coroutine is cancelled first, then the streams, then the socket; a failing
        // connection.close() is logged and not rethrown.
        scope.cancel()
        PantaUtils.closeOutputStream(outputStream)
        PantaUtils.closeInputStream(inputStream)
        try {
            connection.close()
        } catch (e: IOException) {
            ConnectionLog.logConnectionErrorWithTag(
                "ScpBluetoothSocketConnectionImpl",
                "close socket error, ex= " + e
            )
        }
        // onClosed is fixed at construction to an empty lambda, so this call has no effect.
        onClosed()
    }
}
