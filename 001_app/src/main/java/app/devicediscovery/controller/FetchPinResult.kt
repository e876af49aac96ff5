/*
 * Launches the PIN dialog coroutine on the client's scope, then suspends until a value arrives on
 * the auth-pin channel kept in the client's view-data cache. Because launch does not wait, the
 * receive may begin before the dialog appears.
 */
package app.devicediscovery.controller

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import log2.UiLog

internal class FetchPinResult(val client: DialogClientImpl, val pinValue: Int) {
    suspend fun fetch(): Any? {
        client.coroutineScope.launch {
            ShowPinDialogCoroutine(client, pinValue).invoke()
        }
        val dialogConnectingModel = client.viewDataCache
        UiLog.logDebugTagged("DialogConnectingModel", "receive auth pin")
        // the channel is created on first use
        var authPinChannel = dialogConnectingModel.job
        if (authPinChannel == null) {
            authPinChannel = Channel()
            dialogConnectingModel.job = authPinChannel
        }
        return authPinChannel.receive()
    }
}
