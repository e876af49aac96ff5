/*
 * Runs the WLAN step of a ConnectTask: it calls connector.openConnection with the task options up
 * to six times with no wait between attempts and returns the first successful Result.
 */
package fusion

import app.logging2.ConnectionLog
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.CoroutineScope as g0_2
import java.io.IOException
import java.util.concurrent.CancellationException

internal class FusionWlanConnector(
        scope: g0_2,
        connector : Connector,
        task: ConnectorOptions,
        delayTime: Long
) : ConnectTask(scope, connector, task, delayTime) {

    override suspend fun doConnect(): Result<Connector2> {
        var result: Result<Connector2> = Result.failure(IOException("wlan connect failed."))
        var retryIndex = 0
        // retryIndex goes up before each attempt, so attempts are numbered 1 to 6 and the loop
        // ends once it reaches 6.
        while (retryIndex <= 5) {
            retryIndex++
            try {
                ConnectionLog.logConnectionInfoWithTag("FusionSmartConnectorImpl-fusiontrack", "doWlanConnect, index:${retryIndex}")
                result = connector.openConnection(task)
                if (result.isSuccess) {
                    ConnectionLog.logConnectionInfoWithTag("FusionSmartConnectorImpl-fusiontrack", "doWlanConnect Success! index:${retryIndex}")
                    return result
                }
            }  catch (e: Exception) {
                // Cancellation stops the retries at once; any other exception is logged and the
                // next attempt runs.
                if (e is CancellationException) {
                    ConnectionLog.logConnectionInfoWithTag("FusionSmartConnectorImpl-fusiontrack", "wlan task was cancelled, quit the retry loop.")
                    return Result.failure(e)
                }
                ConnectionLog.logConnectionWarningWithTag("FusionSmartConnectorImpl-fusiontrack", "openCloudConnection wlan connect failed, when connecting " +
                        "quavaFen, retryIndex:${retryIndex}, e:${e}")
            }

        }
        // After six failures this is the last failed Result from openConnection, or the initial
        // IOException failure if every attempt threw.
        return result
    }

}
