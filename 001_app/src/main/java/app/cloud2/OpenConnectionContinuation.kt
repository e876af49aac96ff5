/*
 * Delegates opening a connection with the options to QuavaFenPgyClient.openConnection and returns
 * its Result.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient
import connection.connector.ConnectorOptions

private suspend fun openConnection(options: ConnectorOptions): Result<Any?> {
    return QuavaFenPgyClient.openConnection(options)
}
