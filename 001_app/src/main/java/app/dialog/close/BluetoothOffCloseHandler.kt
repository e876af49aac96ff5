/*
 * Used as a system-event callback: each call logs a Bluetooth-off close message and asks the
 * activity to close through onCloseRequested. The scope and event arguments are unused.
 */
package app.dialog.close

import com.oplus.peldato.appcore.base.DialogCloseBaseActivity
import kotlinx.coroutines.CoroutineScope
import log2.UiLog
import sysevent.SysEvent

class BluetoothOffCloseHandler(private val activity: DialogCloseBaseActivity) :
    (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {

        UiLog.logDebugTagged(
            "DialogCloseBaseActivity",
            "dialog close when bluetooth turning off"
        )
        activity.onCloseRequested()

    }

}
