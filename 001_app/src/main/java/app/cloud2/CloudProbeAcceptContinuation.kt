/*
 * Suspending wrapper that passes the owning probe and its server socket to
 * CloudProbe.acceptConnection.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.CloudProbe as CloudProbeConnection
import java.net.ServerSocket

suspend fun acceptProbeConnection(owner: CloudProbeConnection, serverSocket: ServerSocket) {
    CloudProbeConnection.acceptConnection(owner, serverSocket)
}
