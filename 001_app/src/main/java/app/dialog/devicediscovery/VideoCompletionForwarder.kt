/*
 * Sends a Video_Completion notification to the client, with client data built from position 0 and
 * empty text.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

class VideoCompletionForwarder(private val receiver: DialogViewModel) : () -> Unit {
    override fun invoke() {
        DialogViewModel.notifyClient(
            receiver,
            "Video_Completion",
            receiver.buildClientData(0, "")
        )

    }
}
