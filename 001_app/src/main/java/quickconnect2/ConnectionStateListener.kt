/*
 * Maps connection states to the handler: CONNECTED runs onConnected, DISCONNECT runs
 * onDisconnected, and any other state is ignored.
 */
package quickconnect2

import app.discovery.core.ConnectionState
import app.discovery.core.ResultListener

class ConnectionStateListener(private val handler: ConnectionHandler) : ResultListener {
    override fun accept(state: ConnectionState) {
        if (state == ConnectionState.CONNECTED) {
            handler.onConnected()
        }
        if (state == ConnectionState.DISCONNECT) {
            handler.onDisconnected()
        }
    }
}
