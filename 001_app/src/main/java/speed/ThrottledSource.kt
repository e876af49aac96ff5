/*
 * Okio source that paces response reads against SpeedManager.downloadAvailableTime in the same way
 * as the sink, taking the allowed speed from uploadRate, uploadLimit and minUploadRate.
 */
package speed

import android.os.SystemClock
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import kotlin.math.max

internal class ThrottledSource(
    private val responseBody: ThrottledResponseBody,
    private val delegateSource: Source,
    delegate: BufferedSource,
) : ForwardingSource(delegate) {

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        val manager = responseBody.speedManager

        var bytesRead = 0L

        // Pacing is skipped when uploadRate is about 1.0 or more and uploadLimit is not positive;
        // the read then uses the caller's byteCount.
        if (1.00 - manager.uploadRate > Double.MIN_VALUE || manager.uploadLimit > 0) {

            var deltaTime = manager.downloadAvailableTime - System.nanoTime()
            while (deltaTime >= 1000_000_000) {
                try {
                    SystemClock.sleep(deltaTime / 1000_000)
                } catch (e: IllegalArgumentException) {
                    break
                }

                deltaTime = manager.downloadAvailableTime - System.nanoTime()
            }


            // The paced branch asks for up to DEFAULT_BUFFER_SIZE bytes rather than byteCount.
            bytesRead = super.read(sink, DEFAULT_BUFFER_SIZE.toLong())

            // A result of -1 marks the end of the source, so no debt is charged and nothing is
            // counted.
            if (bytesRead != -1L) {
                val currentSpeed = responseBody.speedDetector.downloadSmoothedSpeed
                if ((currentSpeed > 0 && !(manager.uploadRate >= 1.00)) || manager.uploadLimit > 0) {
                    val limit = manager.uploadLimit
                    val maxSpeed = max(currentSpeed, manager.minUploadRate)
                    // Example: 4096 bytes read with uploadLimit 1000000 give 4096e9 / 1000000 =
                    // 4096000 ns, about 4 ms, which is below the one-second sleep threshold.
                    val debt = (bytesRead * 1_000_000_000 / ((if (limit > 0) limit else maxSpeed) *
                            (if (limit > 0) 1.00 else manager.uploadRate))).toLong()
                    synchronized(manager) {
                        // Locking the manager lets concurrent readers add their debts to one
                        // deadline without losing updates.
                        manager.downloadAvailableTime += max(debt, System.nanoTime() - manager.downloadAvailableTime)
                    }

                    var throttle = manager.downloadAvailableTime - System.nanoTime()

                    while (throttle >= 1000_000_000) {
                        try {
                            SystemClock.sleep(throttle / 1000_000)
                        } catch (e: IllegalArgumentException) {
                            break
                        }

                        throttle = manager.downloadAvailableTime - System.nanoTime()
                    }
                }
            }
        } else {
            bytesRead = super.read(sink, byteCount)
        }

        // Counted only while a listener is set, so the sampler sees just the bytes read while
        // someone is listening.
        if (bytesRead != -1L && responseBody.speedDetector.speedListener != null) {
            responseBody.speedDetector.rxCounter.getAndAdd(bytesRead)

        }
        return bytesRead
    }
}
