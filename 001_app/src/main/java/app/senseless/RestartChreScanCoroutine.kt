package app.senseless

import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl

/**
 * Runs on the caller's thread and only starts the screen-off scan again through prileTorHandler.
 */
class RestartChreScanCoroutine(val networking: SenselessNetworkingImpl) {
    fun restartChreScan() {
        networking.prileTorHandler.startScreenOffScan()
    }
}
