/*
 * Wraps one TCP socket used during nearby discovery. receive suspends for a single blocking read
 * into a shared buffer, onData writes outbound bytes, and close shuts both streams and the socket
 * once. The streams are opened lazily, and a failed write closes the connection.
 */
package lan

import coroutine.ext.resumeSafely as safeResume
import app.discovery.udp.PacketListener
import app.io.closeQuietly
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.Socket

/**
 * 用于就近发现时接收和发送 TCP 消息
 */
class ProbeConnection(internal val socket: Socket, internal val label: String, internal val interfaceType: NetInterfaceType) : PacketListener {

    /**
     * The read blocks the calling thread inside suspendCancellableCoroutine, so cancellation does
     * not interrupt a read in progress; a return of -1 at end of stream yields an empty array.
     */
    internal suspend fun receive(): Result<ByteArray> = suspendCancellableCoroutine { cont ->
        try {
            val stream = socket.getInputStream()
            val bytesRead = stream.read(buffer)
            if (bytesRead > 0) {
                // Copies only the bytes read out of the shared buffer, so a 300-byte read gives a
                // 300-byte array that the next receive cannot overwrite.
                val bs = buffer.sliceArray(0 until bytesRead)
                cont.safeResume(Result.success(bs))
            } else {
                cont.safeResume(Result.success(byteArrayOf()))
            }
        } catch (e: Throwable) {
            // 协程仍处于活动状态时才以异常恢复
            if (cont.context.isActive) {
                try {
                    cont.resumeWith(Result.failure(e))
                } catch (ignored: Exception) {
                }
            }
        }
    }

    override fun onData(bs: ByteArray) {
        try {
            outputStream.value.write(bs)
        } catch (e: Throwable) {
            DiscLog.reportErrorWithTag(TAG, "send exception, message=${e.message}")
            close("send-exception")
        }
    }

    override fun close(desc: String) {
        try {
            // Returns early once the socket is closed, so repeated calls log and close only once.
            if (socket.isClosed) {
                return
            }

            DiscLog.logWarningWithTag(TAG, "close, desc=${desc}")
            inputStream.value.closeQuietly()
            outputStream.value.closeQuietly()
            socket.closeQuietly()
        } catch (e: Throwable) {
            DiscLog.reportErrorWithTag(TAG, "close exception, message=${e.message}")
        }
    }

    /**
     * Reused by every receive call, so one call returns at most 1024 bytes.
     */
    private val buffer = ByteArray(1024)

    private val outputStream = lazy { socket.getOutputStream() }

    private val inputStream = lazy { socket.getInputStream() }

    companion object {
        private const val TAG = "ProbeConnection"
    }
}
