/*
 * Wraps a response body so that its bytes flow through a forwarding source that can throttle
 * downstream reads. When the speed manager reports a downstream limit, each read takes a fixed 8
 * KiB chunk, with beforeRead and afterRead calls around it and a possible speed detection first.
 * Each wrapped source keeps its own state: it moves from AVAILABLE to DETECTING when it starts a
 * detection, and to NOT_AVAILABLE afterwards.
 */
package com.heytap.okhttp.extension.speed

import com.heytap.common.util.default
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Down speed limited response body
 *
 */
class SpeedLimitResponseBody(
    private val responseBody: ResponseBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : ResponseBody() {

    /**
     * Built once on the first source() call, so later calls return the same buffered wrapper
     * instead of wrapping the upstream source again.
     */
    private var source: BufferedSource? = null

    companion object {
        const val AVAILABLE = 0
        const val DETECTING = 1
        const val NOT_AVAILABLE = 2
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength().default()
    }

    override fun source(): BufferedSource {
        if (source == null) {
            source = Okio.buffer(wrap(responseBody.source()))
        }
        return source!!
    }

    private fun wrap(source: Source): Source {
        return object : ForwardingSource(source) {

            /**
             * 恶心的带状态机为了检测速度
             */
            private var state = AVAILABLE

            override fun read(sink: Buffer, byteCount: Long): Long {

                var readByteSize: Long

                /**
                 * 如果未启动下行流量限制，直接读取
                 */
                if (!speedManager.isDownFlowLimit()) {
                    // Only this unlimited path honours the caller's byteCount.
                    readByteSize = super.read(sink, byteCount)
                } else {

                    // 读取流量前的处理
                    speedManager.beforeRead()

                    // 检测下行速度
                    detectSpeedIfNecessary()

                    // 每次读取的大小设定固定值
                    readByteSize = super.read(sink, 1024 * 8L)

                    // A source that did not start detection on its first limited read goes
                    // straight to NOT_AVAILABLE and never tries again. A DETECTING source leaves
                    // that state once the detector stops reporting detection.
                    if (state == AVAILABLE || (state == DETECTING && !speedDetector.isDownSpeedDetecting())) {
                        state = NOT_AVAILABLE
                    }


                    // A result of -1 means end of stream. No throttling is applied while this
                    // source is detecting.
                    if (readByteSize != -1L && state != DETECTING) {

                        // 读取成功后按下行速度进行限速处理
                        speedManager.afterRead(speedDetector.downSpeed, readByteSize)
                    }
                }
                // Flow recording runs on both the limited and the unlimited path.
                if (readByteSize != -1L && speedDetector.shouldRecordFlow()) {
                    speedDetector.recordDownFlow(readByteSize)
                }

                return readByteSize
            }

            private fun canDetect(): Boolean {
                return state == AVAILABLE
            }

            private fun detectSpeedIfNecessary() {
                if (canDetect()) {
                    if (speedDetector.isDownDetectTimeArrived()) {
                        synchronized(SpeedDetector::class.java) {
                            // Checked again under the lock shared by all instances, so a source
                            // that waited on the lock starts detection only if the condition still
                            // holds.
                            if (speedDetector.isDownDetectTimeArrived()) {
                                speedDetector.detectDownSpeed()
                                state = DETECTING
                            }
                        }
                    }
                }
            }
        }
    }
}
