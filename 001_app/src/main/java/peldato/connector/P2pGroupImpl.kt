/*
 * Builds a group-owner connection mesh for QR pairing by running a GoStatusChain under a time
 * limit. On release, it asks the shared P2P manager to start its idle-group cleanup timer with
 * zero.
 */
package peldato.connector

import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import connection.connector.P2pGroupTool
import connect.chain.GoStatusChain
import p2p.error.P2pTimeoutException
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoParameters
import kotlinx.coroutines.withTimeoutOrNull
import app.p2p.PantaP2pManager

class P2pGroupImpl : P2pGroupTool {

    override suspend fun createGroupForQr(params: P2pNegoParameters?): Result<ConnectionMesh> {
        // A null params falls back to a QR decision with the GO role and an empty device id.
        val config = ConnectorOptions(decision = params.takeIf { it != null } ?: DirectDecision(
            groupRole = GroupRole.GO, deviceId = "", isQr = true
        ))
        // The chain gets 12000 ms; if it runs out, withTimeoutOrNull yields null and the call
        // returns a P2pTimeoutException failure.
        return withTimeoutOrNull(6000L * 2) {
            val goChain = GoStatusChain(config)
            goChain.handle().map { it as ConnectionMesh }
        } ?: Result.failure(P2pTimeoutException())
    }

    override fun release() {
        PantaP2pManager.Holder.instance.startCleanIdleGroupTimer(0)
    }
}
