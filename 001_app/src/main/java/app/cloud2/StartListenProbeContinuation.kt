/*
 * Suspending wrapper that starts accepting probe connections on the given server socket through
 * CloudProbe.acceptConnection.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.CloudProbe as CloudProbeConnection
import java.net.ServerSocket

suspend fun startListenProbe(probe: CloudProbeConnection, serverSocket: ServerSocket) {
    CloudProbeConnection.acceptConnection(probe, serverSocket)
}
