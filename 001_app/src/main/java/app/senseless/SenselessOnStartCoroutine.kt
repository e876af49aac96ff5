/*
 * Restarts senseless advertising. It logs, waits on the service's current accept job if there is
 * one, and then starts advertising with the stopped-advertising reason.
 */
package app.senseless

import app.codec.CommonUtils
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl

object SenselessOnStartCoroutine {
    suspend fun run(service: SenselessNetworkingImpl) {
            ConnectionLog.logConnectionInfoWithTag("SenselessNetworkingImpl", "not SwitchSenselessAdvFreq, cancel job and re accept")
            // Cancel existing accept job
            service.acceptJob?.let { job ->
                CommonUtils.joinSuspend(job)
            }
            // Start senseless advertising
            service.startSenselessAdv("BLE_ALL_ADV_STOPPED")
    }
}
