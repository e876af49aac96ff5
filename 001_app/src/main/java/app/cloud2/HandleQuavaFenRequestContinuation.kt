/*
 * Forwards a fusion connect request packet to QuavaFenPgyClient.acceptConnection and returns its
 * Result unchanged.
 */
package app.cloud2

import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient

private suspend fun handleQuavaFenRequest(
    request: FusionConnectRequestPacket,
): Result<Any?> {
    return QuavaFenPgyClient.acceptConnection(request)
}
