/*
 * Handles disconnect errors. Codes other than 0 and 2514 go to onError. Every code is stored in
 * ScpConnectEventStatistics and then passed to onConnectResult with the flag set to false.
 */
package connection.scp

import app.talvono.ScpConnectEventStatistics

internal class DisconnectErrorHandler (
    private val owner: ScpConnector
): (Int, String) ->Unit {

    override fun invoke(code: Int, message: String) {
        if(code != 0 && code != 2514){
            owner.connectLifecycleCallback.onError(code, message)
        }
        ScpConnectEventStatistics.let {
            it.errorCode = code
            it.sessionSuffix = message
        }
        owner.onConnectResult(code, message, false)
    }
}
