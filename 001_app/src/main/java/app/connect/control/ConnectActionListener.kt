package app.connect.control

import app.device5.DeviceAuthInfo
import discoverydata.DialogResult

/**
 * connect action listener
 *
 */
interface ConnectActionListener {

    /**
     * user selects a device to connect to.
     *
     * @param device device auth info for the selected device.
     * @return result models the dialog configuration to display.
     */
    fun onDeviceSelected(device: DeviceAuthInfo?): DialogResult?

    /**
     * handler for cancel dialog event
     *
     */
    fun onDialogCancel(): DialogResult.SuccessDialogResult?

    /**
     * handler for video completion
     *
     */
    fun onVideoCompletion(): DialogResult.SuccessDialogResult?
}
