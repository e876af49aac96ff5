/*
 * A no-argument callback that forwards a dismiss to DialogViewModel.onCancelClick.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

class DialogDismissReference(private val receiver: DialogViewModel) : () -> Unit {
    override fun invoke() {
        receiver.onCancelClick()
    }
}
