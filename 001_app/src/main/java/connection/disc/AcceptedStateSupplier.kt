/*
 * Supplies, on each call, the connection info that ConnectionInfoProvider returns for the ACCEPTED
 * status, through one shared instance.
 */
package connection.disc

import app.connection4.ConnectionInfoProvider
import connection.ConnectionStatus

internal class AcceptedStateSupplier : Function0<Any> {

    override fun invoke(): Any {
        return ConnectionInfoProvider.getInstance().getSenselessConnectionInfo(ConnectionStatus.ACCEPTED)
    }

    companion object {
        val instance = AcceptedStateSupplier()
    }
}
