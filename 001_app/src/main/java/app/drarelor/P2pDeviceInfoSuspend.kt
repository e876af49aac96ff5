package app.drarelor

import app.wifip2p.P2pDevice
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.WifiP2pManagerBridge
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Resumes only while still active, so a result after cancellation is dropped. If no device
 * arrives, it stays suspended until cancelled.
 */
suspend fun DrareLorCollector.getP2pDeviceInfoSuspend(): P2pDeviceInfo {
    return suspendCancellableCoroutine { cont ->
        p2pManager.requestDevice(channelHandle, object : WifiP2pManagerBridge.DeviceInfoCallback {
            override fun onResult(device: P2pDevice?) {
                if (device != null && cont.isActive) cont.resume(device, null)
            }
        })
    }
}
