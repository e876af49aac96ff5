/*
 * Used as a system-event callback: each call logs a screen-off message and asks the dialog
 * activity to close through onCloseRequested. The scope and event arguments are ignored.
 */
package app.dialog.close

import com.oplus.peldato.appcore.base.DialogCloseBaseActivity
import kotlinx.coroutines.CoroutineScope
import log2.UiLog
import sysevent.SysEvent

/**
 *
 * 处理屏幕关闭事件。
 *
 */
class ScreenOffCloseHandler(
    private val activity: DialogCloseBaseActivity
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        UiLog.logDebugTagged(TAG, "dialog close when screen off")
        activity.onCloseRequested()
    }

    companion object {
        private const val TAG = "DialogCloseBaseActivity"
    }
}
