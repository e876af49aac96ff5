/*
 * Fetches the resource info of the given discovery data and passes both to
 * DialogClientImpl.handleConnectingEvent with the last flag set to true.
 */
package app.devicediscovery.controller

import discoverydata.DiscoveryViewData

internal class SilentConnectCoroutine(
    private val discoveryViewData: DiscoveryViewData,
    private val client: DialogClientImpl,
) {
    suspend fun invoke(): Unit {
        val discoveryResource = discoveryViewData.requestResourceInfo()
        DialogClientImpl.handleConnectingEvent(client, discoveryViewData, discoveryResource, true)
    }
}
