/*
 * Forwards one request, built from the action, target, tag and optional extras, to the view
 * model's inner IPC interface, and does nothing when that interface is null.
 */
package app.dialog2

import android.os.Bundle
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel

internal class RequestClientJob(
    private val viewModel: DialogViewModel,
    private val requestAction: String,
    private val requestTarget: String,
    private val requestTag: String,
    private val requestExtras: Bundle?
) {
    fun run() {
        viewModel.innerIpcInterface?.request(
            requestAction,
            requestTarget,
            requestTag,
            requestExtras
        )
    }
}
