/*
 * Forwards a device tap at a list position to the view model as a confirm with empty text.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

class DialogClickAdapter(private val viewModel: DialogViewModel) : (Int) -> Unit {
    override fun invoke(position: Int) {
        viewModel.onConfirmClick(position, "")
    }
}
