/*
 * Wraps the bridge's device-info request as a suspending call that returns the device, or null.
 * invoke first checks the Wi-Fi runtime permissions. Without them it logs a warning and resumes
 * with null, and no request is made. With them it passes the channel task and a callback to
 * requestDevice, and the callback resumes the continuation with whatever device it receives, null
 * included.
 */
package wifip2p2

import app.logging2.ConnectionLog
import app.wifi.WifiExtension
import app.wifip2p.P2pDevice
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.WifiP2pManagerBridge
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class RequestDeviceInfoCoroutine(
    private val manager: WifiP2pManagerBridge,
    private val request: WifiP2pManagerBridge.ChannelTask
) {

    suspend operator fun invoke(): P2pDeviceInfo? = suspendCancellableCoroutine { cont ->
        val listener = DeviceInfoCallback(cont)
        if (!WifiExtension.hasWifiPermissions()) {
            // Without permissions the continuation resumes with null.
            ConnectionLog.logConnectionWarningTagged(
                "IWifiP2pManagerExtension",
                "Lack of runtime permissions, fail to requestDeviceInfo."
            )
            cont.resumeSafely(null)
            // Returning here keeps the request from being sent after the continuation has already
            // been resumed with null.
            return@suspendCancellableCoroutine
        }
        // From this point the caller stays suspended until the bridge calls back or the coroutine
        // is cancelled.
        manager.requestDevice(request, listener)
    }

    private class DeviceInfoCallback(
        private val continuation: CancellableContinuation<P2pDeviceInfo?>
    ) : WifiP2pManagerBridge.DeviceInfoCallback {
        /**
         * A null device is passed straight through, so callers cannot tell it apart from the
         * missing-permission result.
         */
        override fun onResult(device: P2pDevice?) {
            ConnectionLog.logConnectionInfo("requestDeviceInfo, onDeviceInfoAvailable: $device")
            continuation.resumeSafely(device)
        }
    }
}
