/*
 * Holds the IPC interfaces for a connect dialog and a confirm-dialog processor that logs its
 * params and answers every request with a successful DialogResult carrying 0. When the ViewModel
 * is cleared, the processor is removed from InterProcessorPool and innerIpcInterface is dropped,
 * while ipcInterface is kept.
 */
package com.oplus.pantaconnect.appcore.connect.ui.viewModel

import androidx.lifecycle.ViewModel
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.ipc.IpcInterface
import discoverydata.DialogResult
import ipc2.InterProcessorPool
import ipc2.NotifyConnectConfirmDialogProcessor
import ipc2.ResponseBundler
import log2.UiLog

class ConnectDialogViewModel : ViewModel() {

    @JvmField
    var ipcInterface: IpcInterface? = null

    @JvmField
    var innerIpcInterface: IInnerIpcInterface? = null

    @JvmField
    val dialogProcessor = NotifyConnectConfirmDialogProcessor { params, _, _, _ ->
        UiLog.logDebugTagged(TAG, "dialog process params: $params")
        ResponseBundler.toBundle(DialogResult.SuccessDialogResult(0))
    }

    override fun onCleared() {
        UiLog.logInfoTagged(TAG, "on clear")
        super.onCleared()
        InterProcessorPool.unregister(dialogProcessor)
        this.innerIpcInterface = null
    }

    companion object {
        private const val TAG = "ConnectDialogViewModel"
    }
}
