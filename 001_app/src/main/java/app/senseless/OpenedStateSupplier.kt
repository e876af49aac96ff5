package app.senseless

import app.connection4.ConnectionInfoProvider
import connection.ConnectionStatus

/**
 * Supplies the senseless connection info for the [ConnectionStatus.OPENED] state.
 */
object OpenedStateSupplier : () -> Any {
    /**
     * Queries the provider on every call, and nothing is cached.
     */
    override fun invoke(): Any =
        ConnectionInfoProvider.getInstance().getSenselessConnectionInfo(ConnectionStatus.OPENED)
}
