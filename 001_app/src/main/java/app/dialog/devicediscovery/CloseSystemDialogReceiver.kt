/*
 * System-event callback that logs the close-dialog broadcast, then dismisses the dialog and
 * finishes DialogActivity.
 */
package app.dialog.devicediscovery

import androidx.lifecycle.lifecycleScope
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import log2.UiLog
import sysevent.SysEvent

class CloseSystemDialogReceiver(
    private val activity: DialogActivity,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        log("receive system close dialog broadcast")

        // The scope argument is unused: the work is launched in the activity's lifecycleScope,
        // which cancels it if the activity is destroyed first.
        activity.lifecycleScope.launch { DialogActivity.dismissDialogAndFinish(activity) }
    }

    private fun log(message: String) {
        UiLog.logDebugTagged("DialogActivity", message)
    }
}
