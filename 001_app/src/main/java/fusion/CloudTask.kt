/*
 * Connect task that opens the connection directly through the connector with its options and logs
 * the start and the success flag. ConnectTask runs it inside its deferred, after any delay.
 */
package fusion

import app.logging2.ConnectionLog
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.CoroutineScope

class CloudTask(
    scope: CoroutineScope,
    connector: Connector,
    task: ConnectorOptions,
    delayMs: Long
) : ConnectTask(
    scope,
    connector,
    task,
    delayMs
) {

    override suspend fun doConnect(): Result<Connector2> {
        ConnectionLog.i(
            "FusionSmartConnectorImpl-fusiontrack",
            "doQuavaFen start"
        )
        // A failed Result still reaches the end log, which then prints false.
        val result = connector.openConnection(task)
        ConnectionLog.i(
            "FusionSmartConnectorImpl-fusiontrack",
            "doQuavaFen end:${result.isSuccess}"
        )
        return result
    }
}
