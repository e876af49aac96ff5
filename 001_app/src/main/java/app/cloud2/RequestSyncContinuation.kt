/*
 * Suspending wrapper that forwards the connect request packet to the client's requestSync.
 */
package app.cloud2

import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient

suspend fun requestSync(client: QuavaFenPgyClient, packet: FusionConnectRequestPacket) {
    client.requestSync(packet)
}
