/*
 * Handles connect errors. Codes other than 0 and 2515 go to the lifecycle callback's onError.
 * Every code is stored in ScpConnectEventStatistics and then passed to onConnectResult with the
 * flag set to true.
 */
package connection.scp

import app.talvono.ScpConnectEventStatistics

internal class ConnectErrorHandler (
    private val owner: ScpConnector
): (Int, String) ->Unit {

    override fun invoke(code: Int, message: String) {
        if(code != 0 && code != 2515){
            owner.connectLifecycleCallback.onError(code, message)
        }
        ScpConnectEventStatistics.let {
            it.errorCode = code
            it.sessionSuffix = message
        }
        owner.onConnectResult(code, message, true)
    }
}
