/*
 * Request body that forwards length and type from the wrapped body but writes its bytes through a
 * ThrottledSink, which paces them and counts them for the detector.
 */
package speed

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer

class ThrottledRequestBody(
    private val delegate: RequestBody,
    val speedDetector: SpeedDetector,
    val speedManager: SpeedManager
) : RequestBody() {

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {

        val forwardingSink = ThrottledSink(this, sink, sink)
        val bufferedSink = forwardingSink.buffer()

        delegate.writeTo(bufferedSink)

        // Flushing pushes any bytes still held in the buffer through the throttled sink before
        // writeTo returns.
        bufferedSink.flush()
    }
}
