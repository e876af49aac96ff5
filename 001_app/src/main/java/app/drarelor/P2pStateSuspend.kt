/*
 * Suspends until the bridge reports the P2P state through requestDeviceInfo on the shared channel;
 * without a callback it waits until cancelled.
 */
package app.drarelor

import app.wifip2p.WifiP2pManagerBridge
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun DrareLorCollector.getP2pStateSuspend(): Int {
    return suspendCancellableCoroutine { cont ->
        p2pManager.requestDeviceInfo(channelHandle, object : WifiP2pManagerBridge.P2pStateListener {
            override fun onP2pStateAvailable(state: Int) {
                if (cont.isActive) cont.resume(state, null)
            }
        })
    }
}
