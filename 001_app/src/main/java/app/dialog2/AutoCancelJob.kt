/*
 * After a five-second wait, switches the dialog's UI state to DIALOG_CANCEL and keeps every other
 * field of that state.
 */
package app.dialog2

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel
import kotlinx.coroutines.delay
import ui.dialog.DialogMode

internal class AutoCancelJob(private val viewModel: DialogViewModel) {
    suspend fun run() {
        // If the coroutine is cancelled during this delay, the state is never updated.
        delay(5000)
        viewModel.updateState(viewModel.uiState.value.copy(
            condition = DialogMode.DIALOG_CANCEL
        ))
    }
}
