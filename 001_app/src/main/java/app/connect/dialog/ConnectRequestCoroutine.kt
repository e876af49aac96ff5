/*
 * Forwards one connect request (client key, request type, target and extras) to the view model's
 * inner IPC interface, running the call on Dispatchers.Default.
 */
package app.connect.dialog

import android.os.Bundle
import com.oplus.pantaconnect.appcore.connect.ui.viewModel.ConnectDialogViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectRequestCoroutine(
    private val viewModel: ConnectDialogViewModel,
    private val clientKey: String,
    private val requestType: String,
    private val target: String,
    private val extras: Bundle
) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            // When innerIpcInterface is null, the request is skipped and run returns normally,
            // with no error for the caller.
            viewModel.innerIpcInterface?.request(clientKey, requestType, target, extras)
        }
    }

    /** Starts run in the scope, for callers that cannot suspend. */
    fun launchIn(scope: CoroutineScope): Job = scope.launch { run() }

}
