/*
 * Response body that keeps the wrapped body's length and type but reads through a ThrottledSource,
 * which paces and counts the bytes it reads.
 */
package speed

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

class ThrottledResponseBody(
    private val delegate: ResponseBody,
    val speedDetector: SpeedDetector,
    val speedManager: SpeedManager,
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun source(): BufferedSource {
        // Built once and then reused, so later source() calls continue the same stream instead of
        // wrapping the delegate again.
        return bufferedSource ?: run {
            val source = delegate.source()
            ThrottledSource(this, source, source).buffer().also { bufferedSource = it }
        }
    }
}
