/*
 * Shows the PIN authentication dialog for the cached connecting device, switching to the
 * failed-authentication state once authFailCount is above zero. Missing view data, missing
 * resource info or a null conversion result each end the call with an error log and no dialog.
 */
package app.devicediscovery.controller

import app.device5.ProtocolDeviceViewData
import log2.UiLog.logDebugTagged
import log2.UiLog.logErrorTagged
import ui.dialog.DialogViewDataConvertor

internal class ShowPinDialogCoroutine(
    private val client: DialogClientImpl,
    private val authFailCount: Int,
) {
    suspend fun invoke(): Unit {
        val connectingViewData = client.viewDataCache.discoveryViewData
        if (connectingViewData == null) {
            logErrorTagged(
                "DialogClientImpl",
                "cannot show pin dialog, connecting discovery view data is null"
            )
            return
        }
        val viewResourceInfo = connectingViewData.requestResourceInfo()
        if (viewResourceInfo == null) {
            logErrorTagged("DialogClientImpl", "cannot show pin dialog, resource info is null")
            return
        }
        // An authFailCount of 0 gives DEVICE_AUTHENTICATION, while 1 or more gives
        // DEVICE_AUTHENTICATION_FAILED. The count itself is also passed to the convertor.
        val seekerDialogState = if (authFailCount > 0) {
            ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_FAILED
        } else {
            ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION
        }
        logDebugTagged(
            "DialogClientImpl",
            "show pin dialog, seeker dialog state: $seekerDialogState"
        )
        val baseDialogViewData = DialogViewDataConvertor.convert(
            connectingViewData,
            seekerDialogState,
            viewResourceInfo,
            authFailCount
        )
        if (baseDialogViewData == null) {
            logErrorTagged("DialogClientImpl", "cannot show pin dialog, base view data is null")
            return
        }
        // Shown with false as the second argument, the same as in the after-confirm path.
        client.showDialogInternal(baseDialogViewData, false)
    }
}
