package peldato.usecase

import androidx.activity.e_2
import connection.connector.ConnectionMesh
import connection.connector.P2pGroupTool
import p2p.negotiation.P2pNegoParameters

class P2pGroup(val group: P2pGroupTool? = null) {
    suspend fun createGroupForQr(params: P2pNegoParameters?): Result<ConnectionMesh> {
        // Without a group tool, this returns the e_2.j result with code 1005 and delegates
        // nothing.
        return group?.createGroupForQr(params) ?: e_2.j(1005, "delegate impl not found.")
    }
}
