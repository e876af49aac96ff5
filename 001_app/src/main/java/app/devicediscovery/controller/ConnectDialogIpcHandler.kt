/*
 * Handles string-typed IPC requests for the connect dialog and answers each with a Bundle that
 * ResponseBundler builds from a success or error DialogResult. A registration request stores the
 * remote interface on the shared client, links a DialogDeathRecipient to its binder and then turns
 * discoveryDialogEnable off. An allow request sets that flag from the data bundle. Any other
 * request type gets an error result.
 */
package app.devicediscovery.controller

import android.os.Bundle
import android.os.RemoteException
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import discoverydata.DialogResult
import ipc2.ResponseBundler
import log2.UiLog

/**
 * Used as a function value that takes the request type, an extra string, a data bundle and an int,
 * and returns the response bundle.
 */
internal class ConnectDialogIpcHandler(val client: DialogClientImpl) : (String, String, Bundle?, Int) -> Bundle {

    override fun invoke(
        type: String,
        extra: String,
        data: Bundle?,
        defaultValue: Int
    ): Bundle {
        // A null data bundle becomes an empty one, so the lookups below see a missing key rather
        // than a null bundle.
        val binder = data ?: Bundle()
        UiLog.logDebugTagged("DialogClientImpl", "process connect dialog param: $type")
        return when (type) {
            "register_connect_confirm_dialog_ipc_interface" -> {
                UiLog.logInfoTagged("DialogClientImpl", "register notify connect confirm dialog ipc interface")
                // The remote side passes its binder under "intent_binder"; when it is absent the
                // return inside run exits invoke at once with an error result.
                val binderAsInterface = binder.getBinder("intent_binder")
                    ?: run {
                        UiLog.logErrorTagged("DialogClientImpl", "get ipc binder null")
                        return ResponseBundler.toBundle(
                            DialogResult.ErrorDialogResult(
                                "UI IPC binder is null",
                                2
                            )
                        )
                    }
                // The interface is stored before linking; if linkToDeath throws, it is cleared
                // and the caller gets an error.
                client.innerIpcInterface = IInnerIpcInterface.Stub.asInterface(binderAsInterface)
                val server = client.innerIpcInterface
                if (server != null) {
                    try {
                        val serviceBinder = server.asBinder()
                        if (serviceBinder != null) {
                            // The death recipient is built from the client, so the client's state
                            // is what it works on once the remote binder dies.
                            val deathRecipient = DialogDeathRecipient(client)
                            serviceBinder.linkToDeath(deathRecipient, 0)
                        }
                    } catch (remoteException: RemoteException) {
                        client.innerIpcInterface = null
                        UiLog.logErrorTagged(
                            "DialogClientImpl", "onRegisterConnectConfirmDialogIpcInterface exception: $remoteException"
                        )
                        return ResponseBundler.toBundle(
                            DialogResult.ErrorDialogResult(
                                "UI IPC binder remote exception",
                                2
                            )
                        )
                    }
                }
                // A successful registration leaves the discovery dialog disabled until a
                // "Discovery_Dialog_Allow" request sets the flag again.
                client.discoveryDialogEnable = false
                ResponseBundler.toBundle(
                    DialogResult.SuccessDialogResult(0)
                )
            }
            "Discovery_Dialog_Allow" -> {
                // A missing "client_data" key reads as false and so turns the flag off.
                val clientData = binder.getBoolean("client_data")
                UiLog.logDebugTagged("DialogClientImpl", "DiscoveryDialogEnable：$clientData")
                client.discoveryDialogEnable = clientData
                ResponseBundler.toBundle(
                    DialogResult.SuccessDialogResult(0)
                )
            }
            else -> {
                UiLog.logWarningTagged("DialogClientImpl", "process Connect Dialog nothing, cannot handle event of dialog")
                return ResponseBundler.toBundle(
                    DialogResult.ErrorDialogResult(
                        "UI IPC request param not match",
                        2
                    )
                )
            }
        }
    }
}
