/*
 * Callback that checks connection info after group info was fetched. If a group is formed and the
 * owner's IP is known, it resumes with a ConnectionMesh carrying the owner's device address, that
 * IP and the group frequency. Otherwise it routes the RequestGroupInfoChain through terminalChain
 * to peerDiscoveryChain and resumes with null; both early-return branches do this in the same way.
 */
package connect.chain

import app.logging2.ConnectionLog
import app.wifip2p.P2pGroupInfo
import app.wifip2p.P2pInfo
import app.wifip2p.WifiP2pManagerBridge
import connection.connector.ConnectionMesh
import kotlinx.coroutines.CancellableContinuation

class RequestGroupInfoListener(
    private val chain: RequestGroupInfoChain,
    private val continuation: CancellableContinuation<Result<ConnectionMesh?>>,
    private val groupInfo: P2pGroupInfo,
) : WifiP2pManagerBridge.ConnectionInfoCallback {
    override fun onResult(p2pInfo: P2pInfo) {
        val info = p2pInfo.info
        if (!info.groupFormed) {
            ConnectionLog.logConnectionWarningWithTag("RequestGroupInfoChain-p2ptrack", "group is NOT formed")
            chain.terminalChain.next = chain.peerDiscoveryChain
            chain.next = chain.terminalChain
            if(continuation.isActive) continuation.resume(Result.success(null), null)
            return
        }
        // The address and frequency come from the P2pGroupInfo passed in, while the IP comes from
        // this callback's connection info.
        val role = groupInfo.owner.device.deviceAddress
        val networkName = groupInfo.owner.device.deviceName
        val operatingFreq = groupInfo.frequency
        val goIp = info.groupOwnerAddress.hostAddress
        if (goIp.isNullOrEmpty()) {
            ConnectionLog.logConnectionWarningWithTag("RequestGroupInfoChain-p2ptrack", "goIp is empty")
            chain.terminalChain.next = chain.peerDiscoveryChain
            chain.next = chain.terminalChain
            if(continuation.isActive) continuation.resume(Result.success(null), null)
            return
        }

        val connectionMesh =
            ConnectionMesh(
                address = role,
                ip = goIp,
                operatingFreq = operatingFreq
            )
        if (continuation.isActive) continuation.resume(Result.success(connectionMesh), null)
    }
}
