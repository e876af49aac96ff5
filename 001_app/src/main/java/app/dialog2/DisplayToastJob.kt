/*
 * Shows at most one short toast for the device's current dialog state. The message is picked by a
 * when over dialogState, and the mode chooses between two message sets. States with no message
 * give null, which skips the toast. viewModel.dialogFlag works as a one-way latch: the toast shows
 * only while the flag is false, and run then sets it to true. Later runs stay silent until
 * something else clears it.
 */
package app.dialog2

import android.widget.Toast
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import com.oplus.pantaconnect.appcore.R
import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel
import log2.UiLog

internal class DisplayToastJob(
    private val protocolDeviceViewData: DeviceInfo2,
    private val mode: Int,
    private val viewModel: DialogViewModel
) {
    fun run() {
        // Mode 6 switches to the net-sharing messages
        val mesRes: Int? = when (protocolDeviceViewData.protocolDeviceViewData.dialogState) {
            ProtocolDeviceViewData.DialogState.DEVICE_PAIR_PROCESS -> {
                if (mode != 6) {
                    R.string.oaf_discovery_connecting
                } else {
                    R.string.oaf_discovery_tv_cancel_net_sharing_message
                }
            }
            ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION,
            ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_FAILED -> {
                if (mode != 6) {
                    null
                } else {
                    R.string.oaf_discovery_tv_cancel_net_sharing_message
                }
            }
            ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_PROCESS -> {
                if (mode != 6) {
                    R.string.oaf_discovery_verify_process
                } else {
                    R.string.oaf_discovery_tv_net_sharing
                }
            }
            else -> null
        }
        // Example: DEVICE_AUTHENTICATION with mode 3 maps to null, so nothing is shown and
        // dialogFlag stays false.
        mesRes?.let {
            if (!viewModel.dialogFlag) {
                UiLog.d("DialogViewModel", "close dialog, show toast")
                Toast.makeText(
                    viewModel.context,
                    mesRes,
                    Toast.LENGTH_SHORT
                ).show()
                viewModel.dialogFlag = true
            }
        }
    }
}
