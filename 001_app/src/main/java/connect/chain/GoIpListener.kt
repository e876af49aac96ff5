/*
 * Resumes the waiting coroutine with the group owner's host address, or with an empty string when
 * none is known, unless that continuation is no longer active.
 */
package connect.chain

import app.wifip2p.P2pInfo
import app.wifip2p.WifiP2pManagerBridge
import kotlinx.coroutines.CancellableContinuation

class GoIpListener(
    private val continuation: CancellableContinuation<Result<String>>,
) : WifiP2pManagerBridge.ConnectionInfoCallback {
    override fun onResult(p2pInfo: P2pInfo) {
        val goIp = p2pInfo.info.groupOwnerAddress?.hostAddress.orEmpty()
        if (continuation.isActive) continuation.resume(Result.success(goIp), null)
    }
}
