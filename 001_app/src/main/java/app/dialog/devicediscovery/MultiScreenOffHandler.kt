/*
 * Closes the USB dialog's bottom dialog in reaction to a system event. The scope and event
 * arguments are ignored, so any event delivered here dismisses it.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity
import kotlinx.coroutines.CoroutineScope
import log2.UiLog
import sysevent.SysEvent

class MultiScreenOffHandler(private val activity: UsbDialogActivity) :
    (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        UiLog.d("UsbDialogActivity", "dialog close when multi screen off")
        activity.dismissBottomDialog()
    }
}
