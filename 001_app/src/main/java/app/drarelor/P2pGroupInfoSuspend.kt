package app.drarelor

import app.wifip2p.P2pGroup
import app.wifip2p.P2pGroupInfo
import app.wifip2p.WifiP2pManagerBridge
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Resumes with the bridge's group result, null when no group exists, only while active. If the
 * callback never fires, the caller waits until cancelled.
 */
suspend fun DrareLorCollector.getP2pGroupInfoSuspend(): P2pGroupInfo? {
    return suspendCancellableCoroutine { cont ->
        p2pManager.requestConnectionInfo(channelHandle, object : WifiP2pManagerBridge.GroupInfoCallback {
            override fun onResult(group: P2pGroup?) {
                if (cont.isActive) cont.resume(group, null)
            }
        })
    }
}
