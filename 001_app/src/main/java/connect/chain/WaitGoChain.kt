/*
 * Moves a P2P connection chain past the wait for the group owner's network data. It reads that
 * data from the session connection and, when the stored decision says the device is already in the
 * target group, finishes with a ConnectionMesh. Otherwise it copies frequency, network name and
 * passphrase into the decision and hands it to the next link. The decision is shared through the
 * session options, so handleDecision must have stored a WifiP2pDecision before handle runs.
 */
package connect.chain

import app.logging2.ConnectionLog
import connect.error.ChainException
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.P2pStatus
import p2p.negotiation.WifiP2pDecision

//waiting for GO to report the net
class WaitGoChain(private val session: ConnectorOptions) : P2pChain() {
    override suspend fun handle(): Result<ConnectionMesh> {
        val res = waitGo()
        // A failed Result carries no value, so recasting it to the mesh type only changes its
        // static type.
        if (res.isFailure) {
            @Suppress("UNCHECKED_CAST")
            return res as Result<ConnectionMesh>
        }
        val nodeInfo: ConnectionMesh? = res.getOrNull()
        nodeInfo?.let {
            return Result.success(it)
        } ?: next?.let { next ->
            return next.handle()
        } ?: return  Result.failure(ChainException("Haven't set next chain after wait Go"))
    }

    override fun handleDecision(decision: P2pNegoParameters) {
        session.decision = decision
    }

    private suspend fun waitGo(): Result<ConnectionMesh?> {
        val decision = session.decision as WifiP2pDecision
        val goData = session.connection?.getGoData()
        if (goData == null || !goData.isValid) {
            return Result.failure(ChainException("notifyWifiDirect failed, receiveGoData err"))
        }
        if (decision.gcStatus == P2pStatus.STATUS_IN_TARGET_GC) {
            ConnectionLog.logConnectionWarningWithTag(
                "WaitGoChain-p2ptrack",
                "already in target gc"
            )
            return Result.success(ConnectionMesh(decision.peerMac, decision.goHostName,
                goData.operatingFreq  ?: throw ChainException("operatingFreq in goData is null"),
                goData.networkName, goData.passphrase))
        } else {
            decision.operatingFreq = goData.operatingFreq ?: throw ChainException("operatingFreq in goData is null")
            decision.networkName = goData.networkName
            decision.passphrase = goData.passphrase
        }
        // The next link gets the filled decision here, before handle calls next.handle on the null
        // result.
        next?.handleDecision(decision)
        return Result.success(null)
    }
}
