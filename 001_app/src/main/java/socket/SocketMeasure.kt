package socket

import app.accessory.AccessoryInfo
import android.os.Handler
import datatrans.logging.DatatransLog
import networkquality.SocketResultHandler
import thread.ThreadManager
import java.util.concurrent.ConcurrentHashMap

class SocketMeasure(val connection: AccessoryInfo, listener: SocketResultHandler?) {
    val listener: SocketResultListener?
    var packetCount = 0
    var handler: Handler? = null
    val pendingTasks = ConcurrentHashMap<Long, ObtainTimeoutTask>(5)

    var rttAverage: Float? = 0f

    var lossPacketPercent: Int = -1

    var rttThreshold: Float? = 0.001f
    var socketResult: SocketResult = SocketResult(0f, -1)

    /**
     * On timeout, reports whatever rttAverage and lossPacketPercent hold then; the defaults 0f and
     * -1 are reported if never updated.
     */
    inner class ObtainTimeoutTask(val measureId: Long) : Runnable {
        override fun run() {
            DatatransLog.verboseWithTag("SocketAction", "stop ObtainSocketResult timeout")
            socketResult = SocketResult(rttAverage, lossPacketPercent)
            DatatransLog.debugWithTag("SocketAction", "socketResult: $socketResult")
            listener?.onResult(socketResult)

            pendingTasks[measureId]?.let {
                handler?.removeCallbacks(it)
            }
            // Cleanup is keyed by measureId; the ThreadManager task must be named "socket_measure"
            // plus that id.
            pendingTasks.remove(measureId)
            ThreadManager.getInstance().removeTask("socket_measure$measureId")
        }
    }

    interface SocketResultListener {
        fun onResult(result: SocketResult)
    }

    init {
        this.listener = listener
    }
}
