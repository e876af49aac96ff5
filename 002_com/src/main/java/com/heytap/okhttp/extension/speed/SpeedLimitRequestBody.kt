/*
 * Wraps a RequestBody so that its bytes pass through a ForwardingSink, which calls SpeedManager
 * around each write while upload limiting is on. Content type and length are passed through
 * unchanged. Each wrapped sink keeps a state that moves from AVAILABLE either to DETECTING and
 * then NOT_AVAILABLE, or straight to NOT_AVAILABLE. Because of this, only its first limited write
 * can start an upload speed probe.
 */
package com.heytap.okhttp.extension.speed

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class SpeedLimitRequestBody(
    private val requestBody: RequestBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : RequestBody() {

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun contentLength() = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val innerSink = wrap(sink).buffer()
        requestBody.writeTo(innerSink)
        // The flush pushes the tail still held in innerSink's buffer through the forwarding sink.
        // Without it, those bytes would never reach the outer sink.
        innerSink.flush()
    }


    private fun wrap(sink: Sink): Sink {
        return object : ForwardingSink(sink) {

            /**
             * A new sink is made on each writeTo call, so the state starts at AVAILABLE every
             * time.
             */
            private var state = AVAILABLE

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                if (!speedManager.isUpFlowLimit()) {
                    super.write(source, byteCount)
                } else {
                    speedManager.beforeWrite()
                    detectSpeedIfNecessary()
                    super.write(source, byteCount)
                    // The first limited write ends AVAILABLE unless a probe started, and a probe
                    // ends once the detector stops up detecting.
                    if (state == AVAILABLE
                        || state == DETECTING && !speedDetector.isUpSpeedDetecting
                    ) {
                        state = NOT_AVAILABLE
                    }
                    // While the probe runs, afterWritten is skipped, so speedManager gets no
                    // per-write call until the state reaches NOT_AVAILABLE.
                    if (state != DETECTING) {
                        speedManager.afterWritten(speedDetector.getUpSpeed(), byteCount)
                    }
                }
                if(speedDetector.shouldRecordFlow()){
                    speedDetector.recordUpFlow(byteCount)
                }
            }

            private fun detectSpeedIfNecessary() {
                if (canDetect() && speedDetector.isUpDetectTimeArrived()) {
                    // The time is rechecked under a lock on the SpeedDetector class, so that only
                    // one of several concurrent uploads starts the probe.
                    synchronized(SpeedDetector::class.java) {
                        if (speedDetector.isUpDetectTimeArrived()) {
                            speedDetector.detectUpSpeed()
                            state = DETECTING
                        }
                    }
                }
            }

            private fun canDetect() = state == AVAILABLE
        }
    }

    companion object {
        const val AVAILABLE = 0 // 可以检测上行网速。
        const val DETECTING = 1 // 正在检测上行网速
        const val NOT_AVAILABLE = 2 // 不可以检测上行网速。
    }
}
