/*
 * Coroutine block that collects the activity's dialogViewModel uiState flow. Each emitted
 * DialogUiState goes to a DialogUiStateEmitter bound to the same activity, and the block suspends
 * for as long as collection runs.
 */
package app.dialog.devicediscovery

import kotlinx.coroutines.CoroutineScope
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity

class DialogUiStateCollector(private val activity: DialogActivity) : suspend (CoroutineScope) -> Unit {
    /** Runs as a coroutine's block: launch(block = DialogUiStateCollector(activity)). */
    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        with(activity) {
            dialogViewModel.uiState.collect(DialogUiStateEmitter(this))
        }

    }
}
