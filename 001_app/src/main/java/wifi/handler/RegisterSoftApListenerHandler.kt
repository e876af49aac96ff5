package wifi.handler

import app.dispatch.RequestHandler
import android.net.wifi.SoftApConfiguration
import android.os.Binder
import app.common.SoftApConfig
import app.common.SolleToProcessMonitor
import app.logging2.ConnectionLog
import com.google.gson.Gson

/**
 * "registerSoftApListener": starts watching the calling process. The current soft AP config and
 * switch state are kept, in memory and in the "SolleToProcessMonitor" preferences, so that they
 * are restored when that process dies (see the connection dispatcher's setStatus and awaitReady).
 */
internal class RegisterSoftApListenerHandler : RequestHandler {
    override val method: String get() = "registerSoftApListener"

    @Suppress("DEPRECATION")
    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val pid = Binder.getCallingPid()
        val controller = SolleToProcessMonitor.instanceLazy.value.apManager
        val current = controller.getSoftApConfiguration()
        val saved = current?.let {
            // The band and security type as the restore reads them (SolleToProcessMonitor.buildSoftApConfiguration):
            // apBand 1 is 5 GHz, 2 is 6 GHz, -1 any other; chipType is the passphrase's security type.
            val apBand = when (it.band) { SoftApConfiguration.BAND_5GHZ -> 1; SoftApConfiguration.BAND_6GHZ -> 2; else -> -1 }
            SoftApConfig(ssid = it.ssid, shareKey = it.passphrase, apBand = apBand, chipType = it.securityType, isHiddenSsid = it.isHiddenSsid)
        }
        val switchEnabled = controller.isSoftApEnabled()
        ConnectionLog.logConnectionInfoWithTag("SolleToProcessMonitor", "registerSoftApListener, pid $pid, switch $switchEnabled")
        SolleToProcessMonitor.savedApConfig = saved
        SolleToProcessMonitor.switchEnabled = switchEnabled
        SolleToProcessMonitor.monitoredPid = pid
        SolleToProcessMonitor.isMonitoring = true
        SolleToProcessMonitor.getContext().getSharedPreferences("SolleToProcessMonitor", 0).edit()
            .putInt("key_pid", pid)
            .putString("key_config", if (saved == null) "" else Gson().toJson(saved))
            .putBoolean("key_switch", switchEnabled)
            .apply()
        return WifiHandlerResults.success(null)
    }
}
