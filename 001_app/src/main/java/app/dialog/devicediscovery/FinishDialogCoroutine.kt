package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FinishDialogCoroutine(private val activity: DialogActivity) {

    /**
     * Runs the cancel notification on Dispatchers.Default, waits for it, then pauses 300 ms before
     * finishing the activity.
     */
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
