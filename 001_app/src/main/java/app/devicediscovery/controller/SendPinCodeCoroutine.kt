/*
 * Delivers a PIN through the channel stored in client.viewDataCache.job, creating and storing a
 * new rendezvous Channel when none exists. In that case send suspends until a receiver takes the
 * value.
 */
package app.devicediscovery.controller

import kotlinx.coroutines.channels.Channel
import log2.UiLog.logDebugTagged

internal class SendPinCodeCoroutine(
    private val client: DialogClientImpl,
    private val pinCode: String,
) {
    suspend fun invoke(): Unit {
        val connectingModel = client.viewDataCache
        logDebugTagged("DialogConnectingModel", "send auth pin")
        val pinCodeChannel = connectingModel.job ?: run {
            Channel<String>().also { connectingModel.job = it }
        }
        pinCodeChannel.send(pinCode)
    }
}
