package com.oplus.pantaconnect.appcore.ipc

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.oplus.pantaconnect.appcore.connect.ui.viewModel.ConnectDialogViewModel
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import ipc2.InterProcessorPool
import ipc2.NotifyConnectConfirmDialogProcessor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Requests from the service to the UI process, dispatched by method name to the registered processor. */
@RunWith(RobolectricTestRunner::class)
class IpcInterfaceTest {

    @Test
    fun aConfirmRequestReachesTheDialogModelsProcessorUntilTheModelIsCleared() {
        val ipc = IInnerIpcInterface.Stub.asInterface(IpcInterface())
        val store = ViewModelStore()
        val model = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(ConnectDialogViewModel::class.java)
        InterProcessorPool.register(model.dialogProcessor)
        // The first processor under a name keeps it.
        InterProcessorPool.register(NotifyConnectConfirmDialogProcessor { _, _, _, _ -> throw AssertionError("replaced") })

        val reply = ipc.request("NOTIFY_CONNECT_CONFIRM_DIALOG_METHOD", "{}", null, null)!!
        assertEquals(0, reply.getInt("ipc_response_code"))
        assertEquals("", reply.getString("ipc_response_message"))

        store.clear()
        val missing = ipc.request("NOTIFY_CONNECT_CONFIRM_DIALOG_METHOD", "{}", null, null)!!
        assertEquals(1, missing.getInt("ipc_response_code"))
        assertEquals("ipc processor not found", missing.getString("ipc_response_message"))
        assertEquals(1, ipc.request(null, null, null, null)!!.getInt("ipc_response_code"))
    }
}
