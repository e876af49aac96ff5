/*
 * A function object that relays a confirm's position and text unchanged to
 * DialogViewModel.onConfirmClick.
 */
package app.dialog.devicediscovery

import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

class DialogConfirmReference(private val receiver: DialogViewModel) : (Int, String) -> Unit {
    override fun invoke(position: Int, text: String) {
        receiver.onConfirmClick(position, text)
    }
}
