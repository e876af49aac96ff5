/*
 * Handles a cancel on one device entry. With one or no entries the whole dialog is cancelled;
 * otherwise that entry is dropped from the view model's list.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel
import log2.UiLog
import app.device5.DeviceInfo2 as DialogViewData

class DialogCancelReference(private val receiver: DialogViewModel) : (Int) -> Unit {
    override fun invoke(position: Int) {
        UiLog.d("DialogViewModel", "click device dialog cancel, specify location: $position")
        val ui = receiver.uiState.value
        // Example: three entries and position 1 leave entries 0 and 2, while a single entry
        // cancels the dialog instead.
        if (ui.viewDataList.size <= 1) {
            receiver.onCancelClick()
        } else {
            val value = receiver.uiState.value
            // An invalid position leaves an empty list
            val list = if (position < 0) {
                UiLog.e("DialogUiState", "get position error, index out of bounds")
                ArrayList<DialogViewData>()
            } else if (value.viewDataList.size <= position) {
                UiLog.e("DialogUiState", "get view data list error, index out of bounds")
                ArrayList<DialogViewData>()
            } else {
                // Removes the entry from a copy, so the current state's list is left untouched.
                ArrayList(value.viewDataList).apply {
                    removeAt(position)
                }
            }
            receiver.updateState(
                receiver.uiState.value.copy(viewDataList = list)
            )
        }

    }
}
