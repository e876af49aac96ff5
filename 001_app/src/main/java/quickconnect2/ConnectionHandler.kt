/*
 * Holds connect and disconnect launchers and a ConnectionStateListener bound to this handler that
 * dispatches to them.
 */
package quickconnect2

import app.scan.filter.AncsConnectedLauncher
import app.scan.filter.AncsDisconnectLauncher

class ConnectionHandler(
    val onConnected: AncsConnectedLauncher,
    val onDisconnected: AncsDisconnectLauncher
) {
    val listener: ConnectionStateListener = ConnectionStateListener(this@ConnectionHandler)
}
