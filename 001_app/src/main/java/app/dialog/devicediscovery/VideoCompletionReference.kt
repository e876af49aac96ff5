/*
 * A callback that notifies the client with Video_Completion and client data made from position 0
 * and an empty string.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

class VideoCompletionReference(private val receiver: DialogViewModel) : () -> Unit {
    override fun invoke() {
        DialogViewModel.notifyClient(
            receiver,
            "Video_Completion",
            receiver.buildClientData(0, "")
        )

    }
}
