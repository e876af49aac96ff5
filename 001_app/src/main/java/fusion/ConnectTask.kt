/*
 * Base for connection attempts that start as soon as an instance is built. Construction launches
 * an async job in the given scope that waits delayMs and then calls the subclass's doConnect.
 * Callers await deferred to get the Result. They call cancel to stop that job and to tell the
 * connector to drop the attempt.
 */
package fusion

import app.logging2.ConnectionLog
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import pair2.DeviceRole

abstract class ConnectTask(
    scope: CoroutineScope,
    val connector: Connector,
    val task: ConnectorOptions,
    val delayMs: Long
) {
    val deferred = scope.async {
        // A delay of zero or less skips both the log and the wait.
        if (delayMs > 0) {
            ConnectionLog.i(
                "FusionSmartConnectorImpl-fusiontrack",
                "task(${connector.connectorType}) delay:$delayMs"
            )
            delay(delayMs)
        }
        doConnect()
    }

    override fun toString(): String {
        return "task(${connector.connectorType})"
    }

    abstract suspend fun doConnect(): Result<Connector2>

    suspend fun cancel(accountId: String) {
        ConnectionLog.w(
            "FusionSmartConnectorImpl-fusiontrack",
            "task(${connector.connectorType}) is cancelled."
        )
        deferred.cancel()
        // The attempt key joins dstDeviceId and sessionId with a colon, so "A" and "7" give "A:7".
        connector.cancelConnect(
            accountId,
            DeviceRole.SEEKER,
            "${task.dstDeviceId}:${task.sessionId}"
        )
        // Only connectors that implement Releasable get the extra release call.
        val cancellable = connector as? Releasable ?: return
        cancellable.release(accountId)
    }
}
