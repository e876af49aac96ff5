/*
 * Finishes the USB dialog activity at once, with no delay.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity

class FinishDialogJob(private val activity: UsbDialogActivity) {
    fun run() {
        activity.finish()
    }
}
