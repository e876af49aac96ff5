/*
 * Sends the options' request packet through QuavaFenPgyClient.requestSync and catches any
 * exception, so the caller carries on.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient
import app.logging2.ConnectionLog
import connection.connector.ConnectorOptions

private suspend fun openConnection(options: ConnectorOptions) {
    try {
        QuavaFenPgyClient.requestSync(options.quavaFenRequestPacket)
    } catch (e: Exception) {
        // Only a warning is logged and nothing is rethrown, because the message says a timeout
        // here does not fail the connection.
        ConnectionLog.logConnectionWarningWithTag(
            "QuavaFenPgyClient",
            "requestSync: wait mac response timeout, it will not cause the connection failure. throw: $e"
        )
    }
}
