package app.senseless

import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl

/**
 * Runs on the caller's thread and only delegates to prileTorHandler.restart().
 */
class RestartChreScanCoroutine(val networking: SenselessNetworkingImpl) {
    fun restartChreScan() {
        networking.prileTorHandler.restart()
    }
}
