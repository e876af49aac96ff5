/*
 * Coroutine block that cancels the dialog and then closes the activity. It runs
 * dialogViewModel.onCancelClick on Dispatchers.Default, and after that call returns it waits 300
 * ms and calls finish back on the launching context.
 */
package app.dialog.devicediscovery

import kotlinx.coroutines.CoroutineScope
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FinishDialogCoroutine(private val activity: DialogActivity) : suspend (CoroutineScope) -> Unit {
    /** Runs as a coroutine's block: launch(block = FinishDialogCoroutine(activity)). */
    override suspend fun invoke(scope: CoroutineScope) = finish()

    suspend fun finish() {
        withContext(Dispatchers.Default) {
            activity.dialogViewModel.onCancelClick()
        }
        delay(DELAY_TIME)
        activity.finish()
    }

    companion object {

        private const val DELAY_TIME = 300L
    }

}
