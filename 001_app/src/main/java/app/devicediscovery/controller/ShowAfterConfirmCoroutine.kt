/*
 * Shows the pair-process dialog for the device cached in client.viewDataCache. It needs both the
 * cached discovery view data and its resource info, and if either is null it logs and returns. A
 * same-account CaltaVoViewData whose device type is MACBOOK or IMAC is skipped. Otherwise
 * DialogViewDataConvertor builds view data for DEVICE_PAIR_PROCESS with a null count, and
 * client.showDialogInternal displays it with false as the second argument.
 */
package app.devicediscovery.controller

import app.contract.DeviceType2
import app.device5.ProtocolDeviceViewData
import discoverydata.CaltaVoViewData
import log2.UiLog.logDebugTagged
import log2.UiLog.logErrorTagged
import ui.dialog.DialogViewDataConvertor

internal class ShowAfterConfirmCoroutine(
    private val client: DialogClientImpl,
) {
    suspend fun invoke(): Unit {
        val connectingViewData = client.viewDataCache.discoveryViewData
        if (connectingViewData == null) {
            logErrorTagged(
                "DialogClientImpl",
                "cannot show dialog after provider confirm, connecting discovery view data is null"
            )
            return
        }
        val viewResourceInfo = connectingViewData.requestResourceInfo()
        if (viewResourceInfo == null) {
            logErrorTagged(
                "DialogClientImpl",
                "cannot show dialog after provider confirm, resource info is null"
            )
            return
        }
        // All three conditions must hold to skip. For example, a same-account IMAC returns early,
        // while an IMAC on a different account still gets the dialog.
        if (connectingViewData is CaltaVoViewData && connectingViewData.sameAccount && (connectingViewData.deviceType == DeviceType2.MACBOOK || connectingViewData.deviceType == DeviceType2.IMAC)) {
            logDebugTagged("DialogClientImpl", "mac device no need show pair process again")
            return
        }
        val baseDialogViewData = DialogViewDataConvertor.convert(
            connectingViewData,
            ProtocolDeviceViewData.DialogState.DEVICE_PAIR_PROCESS,
            viewResourceInfo,
            null
        )
        // If the convertor yields null, only an error is logged and nothing is shown.
        if (baseDialogViewData != null) {
            logDebugTagged("DialogClientImpl", "show dialog after provider confirm ")
            client.showDialogInternal(baseDialogViewData, false)
        } else {
            logErrorTagged(
                "DialogClientImpl",
                "cannot show dialog after provider confirm, base view data is null"
            )
            return
        }
    }
}
