/*
 * Closes the connecting state for the device named in the auth info by passing its deviceId to the
 * client's view-data cache.
 */
package app.devicediscovery.controller

import app.device5.DeviceAuthInfo
import log2.UiLog

internal class HandleCancelDialogClose(
    val client: DialogClientImpl,
    val dialogInfo: DeviceAuthInfo
) {
    suspend fun close() {
        UiLog.logDebugTagged(
                "DialogClientImpl",
                "[" + "CONNECT_CONFIRM" + "] " + "state call cancel dialog, close connecting."
        )
        val dialogConnectingModel = client.viewDataCache
        dialogConnectingModel.closeConnecting(this.dialogInfo.deviceId)
    }
}
