/*
 * Repeatedly collects connection results for one advertising client. Each round puts a fresh
 * CompletableDeferred under the client's key in the server's connectionDeferreds map, gets a
 * result from connectionManager.queryDevice, and completes the deferred stored under that key.
 * Anyone holding that map entry receives the outcome.
 */
package discovery2

import connection.AgentClient
import connection.ConnectionOptions2
import connection.toKey
import kotlinx.coroutines.CompletableDeferred
import app.log5.DiscLog

internal suspend fun advertisingListenerLoop(
    server: DiscoveryRequestServerImpl,
    request: AgentClient,
    listener: ConnectionOptions2,
) {
    var acceptConnectionTimes = 0
    DiscLog.logErrorWithTag(
        "DiscoveryRequestServerImpl",
        "-- service dispatcher -- startAdvertising: start to listen the accept connection event."
    )
    server.connectionDeferreds[request.toKey()] = CompletableDeferred()
    var result = server.connectionManager.queryDevice(listener)
    while (true) {
        val responseDeferred = server.connectionDeferreds[request.toKey()]
        // The entry is read from the map again here, so if another caller removed it, nothing is
        // completed.
        responseDeferred?.complete(result)
        DispatcherLog.LOG.debug("complete responseDeferred")

        val success = result.isSuccess
        if (!success) {
            DispatcherLog.LOG.error("accept connection error.", null)
        }
        acceptConnectionTimes += 1
        DispatcherLog.LOG.debug("accept connection result: " + success + ", times(" + acceptConnectionTimes + ")")

        // Stop listening after 20 rounds.
        if (acceptConnectionTimes > 20) {
            DispatcherLog.LOG.error("accept connection, achieve MAX_FAILED_LISTEN_TIMES!", null)
            break
        }

        DispatcherLog.LOG.debug("accept connection, completed")
        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- startAdvertising: start to listen the accept connection event."
        )
        // A new deferred replaces the completed one before the next query, so later waiters get
        // the next result.
        server.connectionDeferreds[request.toKey()] = CompletableDeferred()
        result = server.connectionManager.queryDevice(listener)
    }
}
