/*
 * Turns a dismiss with no arguments into the view model's cancel handling.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

class DialogDismissForwarder(private val receiver: DialogViewModel) : () -> Unit {
    override fun invoke() {
        receiver.onCancelClick()
    }
}
