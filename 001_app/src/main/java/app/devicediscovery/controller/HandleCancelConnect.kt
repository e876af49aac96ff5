/*
 * Cancels a connection in progress by first clearing the connecting cache in the client's
 * view-data cache, then cancelling pairing through its connection manager.
 */
package app.devicediscovery.controller

import log2.UiLog

internal class HandleCancelConnect(val client: DialogClientImpl) {
    suspend fun cancel() {
        UiLog.logDebugTagged("DialogClientImpl", "cancel gatt connect， in network setup case")
        val dialogConnectingModel = client.viewDataCache
        UiLog.logDebugTagged("DialogConnectingModel", "cancelGattConnect")
        dialogConnectingModel.clearConnectingCache()
        val connectionManager = dialogConnectingModel.connectionManager
        connectionManager.cancelPair()
    }
}
