package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity

class DialogUiStateCollector(private val activity: DialogActivity) {

    /**
     * Suspends for as long as uiState is collected, and hands every state to DialogUiStateEmitter.
     */
    suspend fun collect() {
        with(activity) {
            dialogViewModel.uiState.collect(DialogUiStateEmitter(this))
        }

    }
}
