/*
 * Measures link quality to one accessory by sending a round of probe messages and reporting
 * round-trip average and loss once a fixed delay passes. exchangeNetworkQualityMsg reuses or
 * creates the detector kept per accessory id, registers an ObtainTimeoutTask keyed by its start
 * time, and posts it on a main-thread handler. When the task fires, it copies rttAverage and
 * lossPacketPercent into socketResult, passes that to the listener and drops its bookkeeping.
 */
package socket

import app.accessory.AccessoryInfo
import android.os.Handler
import android.os.Looper
import com.oplus.peldato.networkquality.socket.SocketMessage
import datatrans.logging.DatatransLog
import networkquality.SocketResultHandler
import thread.ThreadManager
import java.util.concurrent.ConcurrentHashMap
import net.obmebex.ClientNetworkQualityDetector
import net.obmebex.LinkQualityDetectManager

class SocketMeasure(val connection: AccessoryInfo, listener: SocketResultHandler?) {
    val listener: SocketResultListener?
    var packetCount = 0
    var handler: Handler? = null
    val pendingTasks = ConcurrentHashMap<Long, ObtainTimeoutTask>(5)

    var rttAverage: Float? = 0f

    var lossPacketPercent: Int = -1

    var rttThreshold: Float? = 0.001f
    /**
     * Stays at 0f with -1 loss until the first timeout task has run.
     */
    var socketResult: SocketResult = SocketResult(0f, -1)

    inner class ObtainTimeoutTask(val measureId: Long) : Runnable {
        override fun run() {
            DatatransLog.verboseWithTag("SocketAction", "stop ObtainSocketResult timeout")
            socketResult = SocketResult(rttAverage, lossPacketPercent)
            DatatransLog.debugWithTag("SocketAction", "socketResult: $socketResult")
            listener?.onResult(socketResult)

            // The task is already running, so this only clears further queued postings of it; then
            // the map entry and the ThreadManager task named "socket_measure" plus the id are
            // removed.
            pendingTasks[measureId]?.let {
                handler?.removeCallbacks(it)
            }
            pendingTasks.remove(measureId)
            ThreadManager.getInstance().removeTask("socket_measure$measureId")
        }
    }

    /**
     * Sends this side's probe messages (SocketMessage: sequence number and send time) over the
     * accessory's detection session; ClientNetworkQualityDetector reads the peer's echoes into
     * this measure, and after MEASURE_TIMEOUT_MS an ObtainTimeoutTask reports what arrived.
     * Returns false when a probe could not be sent.
     */
    fun exchangeNetworkQualityMsg(): Boolean {
        val measureId = System.currentTimeMillis()
        val detector = LinkQualityDetectManager.detectors.getOrPut(connection.accessoryId) {
            ClientNetworkQualityDetector(connection)
        }
        val task = ObtainTimeoutTask(measureId)
        pendingTasks[measureId] = task
        // Created on the first call and reused afterwards, so every timeout task runs on the main
        // thread.
        val timeoutHandler = handler ?: Handler(Looper.getMainLooper()).also { handler = it }
        timeoutHandler.postDelayed(task, MEASURE_TIMEOUT_MS)
        var allSent = true
        for (seq in 0 until PROBE_COUNT) {
            val msg = SocketMessageSerializeUtils.gson.toJson(SocketMessage(seq, System.currentTimeMillis()))
            // A failed send stops neither the loop nor the timeout, so the listener still gets a
            // result.
            if (!detector.sendDetectMessage(msg)) {
                DatatransLog.warnWithTag("SocketAction", "send probe $seq failed")
                allSent = false
            }
        }
        return allSent
    }

    interface SocketResultListener {
        fun onResult(result: SocketResult)
    }

    init {
        this.listener = listener
    }

    companion object {
        /** Probes per round; ClientNetworkQualityDetector counts loss against this many. */
        const val PROBE_COUNT = 20
        const val MEASURE_TIMEOUT_MS = 2000L
    }
}
