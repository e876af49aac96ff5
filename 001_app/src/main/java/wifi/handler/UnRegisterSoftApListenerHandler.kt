package wifi.handler

import app.dispatch.RequestHandler
import android.os.Binder
import app.common.SolleToProcessMonitor
import app.logging2.ConnectionLog

/**
 * "unRegisterSoftApListener": the calling process stops being watched; the kept soft AP config,
 * switch state and stored preferences are dropped.
 */
internal class UnRegisterSoftApListenerHandler : RequestHandler {
    override val method: String get() = "unRegisterSoftApListener"

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val pid = Binder.getCallingPid()
        ConnectionLog.logConnectionInfoWithTag("SolleToProcessMonitor", "unRegisterSoftApListener, pid $pid")
        if (SolleToProcessMonitor.monitoredPid != pid) {
            return WifiHandlerResults.error()
        }
        SolleToProcessMonitor.monitoredPid = 0
        SolleToProcessMonitor.isMonitoring = false
        SolleToProcessMonitor.clearLocal()
        return WifiHandlerResults.success(null)
    }
}
