/*
 * Finishes the USB dialog activity after a 300 ms suspending delay, without blocking the thread.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity
import kotlinx.coroutines.delay

class FinishDialogDelayJob(private val activity: UsbDialogActivity) {
    suspend fun run() {
        delay(300)
        activity.finish()
    }
}
