/*
 * Creates a group for QR from optional negotiation parameters, returning a Result.
 */
package connection.connector

import p2p.negotiation.P2pNegoParameters

interface P2pGroupTool {
    fun release()
    suspend fun createGroupForQr(params: P2pNegoParameters?): Result<ConnectionMesh>
}
