/*
 * Function object that fetches the senseless connection info for the ACCEPTED status from the
 * ConnectionInfoProvider singleton on every call. A single shared instance is exposed through the
 * companion.
 */
package connection.disc

import app.connection4.ConnectionInfoProvider
import connection.AgentClient
import connection.ConnectionStatus

internal class AcceptedStatusLambda :
    Function0<AgentClient> {

    override fun invoke(): AgentClient {
        return ConnectionInfoProvider
            .getInstance()
            .getSenselessConnectionInfo(ConnectionStatus.ACCEPTED)
    }

    companion object {

        @JvmField
        val instance = AcceptedStatusLambda()

    }

}
