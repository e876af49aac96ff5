/*
 * Okio sink that paces request writes against SpeedManager.uploadAvailableTime, a nanoTime
 * deadline shared by every writer on the same manager. Before each write it waits out that
 * deadline. After the write it adds the time the chunk should take at the allowed speed and waits
 * again. Bytes go into txCounter only while a listener is set.
 */
package speed

import android.os.SystemClock
import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import kotlin.math.max

internal class ThrottledSink(
    private val requestBody: ThrottledRequestBody,
    private val delegateSink: Sink,
    delegate: Sink,
) : ForwardingSink(delegate) {

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        val manager = requestBody.speedManager

        // Pacing is on while downloadRate is below 1.0 or downloadLimit is positive; otherwise the
        // write passes straight through.
        if (1.00 - manager.downloadRate > Double.MIN_VALUE || manager.downloadLimit > 0) {

            var deltaTime = manager.uploadAvailableTime - System.nanoTime()
            // Only a lag of at least one second is slept, converted to milliseconds; shorter gaps
            // are not waited out.
            while (deltaTime >= 1000_000_000) {
                try {
                    SystemClock.sleep(deltaTime / 1000_000)
                } catch (e: IllegalArgumentException) {
                    break
                }

                deltaTime = manager.uploadAvailableTime - System.nanoTime()
            }

            super.write(source, byteCount)

            val currentSpeed = requestBody.speedDetector.uploadSmoothedSpeed
            if ((currentSpeed > 0 && !(manager.downloadRate >= 1.00)) || manager.downloadLimit > 0) {
                val limit = manager.downloadLimit
                val maxSpeed = max(currentSpeed, manager.minDownloadRate)
                // Example: 8192 bytes, no limit, smoothed speed 1000000, minDownloadRate 0 and
                // rate 0.5 give 8192e9 / 500000 = 16384000 ns of debt.
                val debt = (byteCount * 1_000_000_000 / ((if (limit > 0) limit else maxSpeed) *
                        (if (limit > 0) 1.00 else manager.downloadRate))).toLong()
                synchronized(manager) {
                    // If the deadline lags now by more than the debt, it jumps to now; otherwise
                    // it moves forward by the debt.
                    manager.uploadAvailableTime += max(debt, System.nanoTime() - manager.uploadAvailableTime)
                }

                var throttle = manager.uploadAvailableTime - System.nanoTime()

                while (throttle >= 1000_000_000) {
                    try {
                        SystemClock.sleep(throttle / 1000_000)
                    } catch (e: IllegalArgumentException) {
                        break
                    }

                    throttle = manager.uploadAvailableTime - System.nanoTime()
                }
            }
        } else {
            super.write(source, byteCount)
        }


        if (requestBody.speedDetector.speedListener != null) {
            requestBody.speedDetector.txCounter.getAndAdd(byteCount)

        }
    }
}
