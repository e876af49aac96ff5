/*
 * Same cancel-then-finish order as FinishDialogCoroutine, but with no wait. onCancelClick runs on
 * Dispatchers.Default, and finish is called back on the launching context as soon as it returns.
 */
package app.dialog.devicediscovery

import kotlinx.coroutines.CoroutineScope
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FinishDialogImmediateCoroutine(private val activity: DialogActivity) : suspend (CoroutineScope) -> Unit {
    /** Runs as a coroutine's block: launch(block = FinishDialogImmediateCoroutine(activity)). */
    override suspend fun invoke(scope: CoroutineScope) = finish()

    suspend fun finish() {
        withContext(Dispatchers.Default) {
            activity.dialogViewModel.onCancelClick()
        }
        activity.finish() // 立即执行，不加延时
    }
}
