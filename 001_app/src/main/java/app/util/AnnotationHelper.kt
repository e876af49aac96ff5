package app.util

import app.mapping.AppUtils
import app.scan.filter.PowerGate
import authcheck.AuthChecker
import datachannel.SendCallback
import datatrans.logging.DatatransLog
import error.CardPayload
import okhttp3.Request
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater

/**
 * Shared helpers of the program: the annotations of a retrofit request, payload compression for
 * the data bus, typed keyboard packets, log text. An instance is the app-switch scan gate and the
 * send callback of the data sync messages.
 */
class AnnotationHelper : PowerGate, SendCallback {

    /**
     * The app-switch stop is driven by the app switch events (they stop the running scan); the
     * gate itself keeps no state and lets a new scan through.
     */
    override fun allow(): Boolean = true

    override fun onFailed(message: String, code: Int) {
        DatatransLog.errorWithTag(TAG, "send data sync message failed, code=$code, msg=$message")
    }

    override fun onSuccess() {
        DatatransLog.debugWithTag(TAG, "send data sync message success")
    }

    companion object {
        private const val TAG = "AnnotationHelper"

        /** The checker of the callers' rights, installed when the transport starts. */
        @JvmStatic
        var authChecker: AuthChecker? = null

        /** The running ping process, destroyed by its owner when done. */
        @JvmStatic
        var pingProcess: Process? = null

        /**
         * The annotation of type [annotationClass] on the retrofit service method that made
         * [request], or null when the request came from no retrofit call or the method has none.
         */
        @JvmStatic
        fun <T : Annotation> getAnnotation(request: Request, annotationClass: Class<T>): T? =
            AppUtils.findRequestAnnotation(request, annotationClass)

        // The string decoding is not rebuilt; the argument is handed back as given.
        @JvmStatic
        fun decode(value: String): String = value

        // The string decoding is not rebuilt; the argument is handed back as given.
        @JvmStatic
        fun buildServiceAction(value: String): String = value

        /** The text for a log line; null logs as "null". */
        @JvmStatic
        fun toLogString(value: String?): String = value ?: "null"

        /**
         * A keyboard command: 0x01, the type, the value's length, the value, then a checksum, the
         * sum of all bytes before it modulo 256. Example: type 0x01, value 0x00 gives 01 01 01 00 03.
         */
        @JvmStatic
        fun buildTypedPacket(type: Int, value: ByteArray): ByteArray {
            val head = byteArrayOf(0x01, type.toByte(), value.size.toByte()) + value
            val checkSum = (head.sumOf { it.toInt() and 0xFF } % 256).toByte()
            return head + checkSum
        }

        /**
         * Deflates [length] bytes of [data] from [offset] into a new buffer. The result is
         * written over the original data, so null is returned when it would not be smaller. The
         * socket port and network quality do not change the format.
         */
        @JvmStatic
        fun compress(data: ByteArray, offset: Int, length: Int, socketPort: Int, networkQualityType: Int): CardPayload? {
            val deflater = Deflater()
            try {
                deflater.setInput(data, offset, length)
                deflater.finish()
                val out = ByteArray(length)
                var size = 0
                while (!deflater.finished() && size < out.size) {
                    size += deflater.deflate(out, size, out.size - size)
                }
                if (!deflater.finished() || size >= length) {
                    DatatransLog.debugWithTag(TAG, "compress skipped, port=$socketPort, quality=$networkQualityType")
                    return null
                }
                return CardPayload(out.copyOf(size), size)
            } finally {
                deflater.end()
            }
        }

        /**
         * Inflates [length] bytes of [data] from [offset] into a new buffer. Null when the data
         * is corrupt or inflates to more than [maxLength] bytes.
         */
        @JvmStatic
        fun decompress(offset: Int, length: Int, maxLength: Int, data: ByteArray): CardPayload? {
            val inflater = Inflater()
            try {
                inflater.setInput(data, offset, length)
                val out = ByteArray(maxLength)
                var size = 0
                while (!inflater.finished()) {
                    if (size == out.size) {
                        // One byte more than the cap tells a full buffer from a too large result.
                        if (inflater.inflate(ByteArray(1)) > 0 || !inflater.finished()) return null
                        break
                    }
                    val count = inflater.inflate(out, size, out.size - size)
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) return null
                    size += count
                }
                return CardPayload(out, size)
            } catch (e: DataFormatException) {
                DatatransLog.errorWithTag(TAG, "decompress failed: ${e.message}")
                return null
            } finally {
                inflater.end()
            }
        }
    }
}
