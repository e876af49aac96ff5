/*
 * Turns the result of a connection request into a ShareConnection paired with its agent, throwing
 * WrappedException instead when the result is null or cancelled.
 */
package app.share2

import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import exceptions.WrappedException

class ConnectRequestMapper(
    private val connector: ShareConnectorState
) : Function1<RemoteConnection?, ShareConnection> {
    override fun invoke(connection: RemoteConnection?): ShareConnection {
        if (connection == null) {
            connector.logger.debug("requestConnection fail, remoteConnection type error")
            throw WrappedException("RemoteConnection type error")
        }
        connector.logger.debug("requestConnection success, remoteConnection: $connection")
        // This check runs after the success log, so a cancelled connection is still logged as
        // success before it throws.
        if (connection.isCancelled) {
            throw WrappedException("Connection is cancelled")
        }
        val agent: Agent = connection.agent
        return ShareConnection(connection, agent)
    }
}
