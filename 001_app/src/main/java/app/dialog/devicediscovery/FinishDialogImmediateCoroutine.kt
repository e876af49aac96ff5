package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FinishDialogImmediateCoroutine(private val activity: DialogActivity) {

    /**
     * Waits for onCancelClick on Dispatchers.Default, then finishes without
     * FinishDialogCoroutine's 300 ms pause.
     */
    suspend fun finish() {
        withContext(Dispatchers.Default) {
            activity.dialogViewModel.onCancelClick()
        }
        activity.finish() // 立即执行，不加延时
    }
}
