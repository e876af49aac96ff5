package peldato.usecase

import connection.ConnectionException
import connection.connector.ConnectionMesh
import connection.connector.P2pGroupTool
import p2p.negotiation.P2pNegoParameters

class P2pGroup(val group: P2pGroupTool? = null) {
    suspend fun createGroupForQr(params: P2pNegoParameters?): Result<ConnectionMesh> {
        // Without a group tool, this fails with a ConnectionException of code 1005 and delegates
        // nothing.
        return group?.createGroupForQr(params) ?: Result.failure(ConnectionException(1005, "delegate impl not found."))
    }
}
