/*
 * Shows the dialog title as a short toast when the device's dialog state is pair-connected success
 * or failure; any other state only logs a warning.
 */
package app.devicediscovery.controller

import android.widget.Toast
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import log2.UiLog

internal class HandleBackgroundToast(
    val viewData: DeviceInfo2,
    val client: DialogClientImpl
) {
    fun show() {
        val protocolDeviceViewData = viewData.protocolDeviceViewData
        var toastText: String? = null
        when (protocolDeviceViewData.dialogState) {
            ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_SUCCESS,
            ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_FAILED -> {
                toastText = protocolDeviceViewData.dialogTitle
            }
            else -> {
                UiLog.logWarningTagged("DialogClientImpl", "unknown device type, can not toast")
            }
        }
        // A null title also means no toast is shown.
        toastText?.let {
            Toast.makeText(client.context.value, it, Toast.LENGTH_SHORT).show()
        }
    }
}
