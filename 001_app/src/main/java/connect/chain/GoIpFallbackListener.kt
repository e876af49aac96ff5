/*
 * Callback that turns a connection-info answer into the result of a suspended connection step.
 * When the group owner address is known, it resumes with a ConnectionMesh built from that address
 * and the DirectDecision's network name and passphrase. Otherwise it reroutes the
 * RequestGroupInfoChain through terminalChain to goDirectChain and resumes with null.
 */
package connect.chain

import app.logging2.ConnectionLog
import app.wifip2p.P2pInfo
import app.wifip2p.WifiP2pManagerBridge
import connection.connector.ConnectionMesh
import kotlinx.coroutines.CancellableContinuation
import p2p.negotiation.DirectDecision

class GoIpFallbackListener(
    private val peerMac: String,
    private val chain: RequestGroupInfoChain,
    private val continuation: CancellableContinuation<Result<ConnectionMesh?>>,
    private val decision: DirectDecision,
    private val address: String,
    private val operatingFreq: Int,
) : WifiP2pManagerBridge.ConnectionInfoCallback {
    override fun onResult(p2pInfo: P2pInfo) {
        val goIpLocal = p2pInfo.info.groupOwnerAddress?.hostAddress
        if (!goIpLocal.isNullOrEmpty()) {
            val networkName = decision.networkName
            val passphrase = decision.passphrase
            val connectionMesh =
                ConnectionMesh(
                    address = address,
                    ip = goIpLocal,
                    ssid = networkName,
                    passphrase = passphrase,
                    operatingFreq = operatingFreq
                )
            if (continuation.isActive) continuation.resume(Result.success(connectionMesh), null)
        } else {
            ConnectionLog.logConnectionWarningWithTag("RequestGroupInfoChain-p2ptrack", "$peerMac goIp is empty")
            // The rerouting happens before the resume, so the route through terminalChain and then
            // goDirectChain is already in place when the suspended coroutine continues with the
            // null result.
            chain.terminalChain.next = chain.goDirectChain
            chain.next = chain.terminalChain
            if (continuation.isActive) continuation.resume(Result.success(null), null)
        }
    }
}
