/*
 * Dispatches IPC requests from the dialog UI by processId and always answers with a Bundle built
 * from a DialogResult. "register_ipc_interface" stores the UI's binder interface on the shared
 * DialogClientImpl and watches it for death. "dialog_confirm", "dialog_cancel" and
 * "Video_Completion" parse the "client_data" bytes with EventParser and route to the callback
 * registered under the parsed tag in client.dialogCallbacks. Unknown ids and bad, missing or
 * unmatched data yield ErrorDialogResult with code 2. A cancel also drops the UI interface, may
 * start cancel work on the client's coroutine scope, and then clears every registered callback.
 */
package app.devicediscovery.controller

import android.os.Bundle
import android.os.RemoteException
import app.account.auth.BinderDeathHandler
import app.device5.DeviceAuthInfo
import app.device5.ProtocolDeviceViewData
import app.device6.EventParser
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import discoverydata.DialogResult
import ipc2.ResponseBundler.toBundle
import kotlinx.coroutines.launch
import log2.UiLog.logDebugTagged
import log2.UiLog.logError
import log2.UiLog.logErrorTagged
import log2.UiLog.logInfoTagged
import log2.UiLog.logWarningTagged

internal class IpcEventHandler(
    private val client: DialogClientImpl,
) : Function4<String, String, Bundle?, Int, Bundle> {
    override fun invoke(processId: String, caller: String, requestParam: Bundle?, resolverCacheByFlags: Int): Bundle {
        logDebugTagged("DialogClientImpl", "process param: $processId")
        // A null requestParam becomes an empty Bundle, so each key lookup below yields null or its
        // default instead of failing.
        val requestArgs = requestParam ?: Bundle()
        val result = when (processId) {
            "register_ipc_interface" -> {
                logInfoTagged("DialogClientImpl", "register notify dialog ipc interface")
                val uiIpcBinder = requestArgs.getBinder("intent_binder")
                // A missing binder returns error code 2 and leaves any interface stored earlier
                // untouched.
                if (uiIpcBinder == null) {
                    logErrorTagged("DialogClientImpl", "get ipc binder null")
                    DialogResult.ErrorDialogResult("UI IPC binder is null", 2)
                } else {
                    // The interface is assigned before linkToDeath and cleared again if that
                    // call throws.
                    client.uiIpcInterface = IInnerIpcInterface.Stub.asInterface(uiIpcBinder)
                    try {
                        // linkToDeath throws RemoteException if the remote binder has already
                        // died, which is why that failure is mapped to an error result.
                        client.uiIpcInterface?.asBinder()?.linkToDeath(BinderDeathHandler(client, 1), 0)
                        DialogResult.SuccessDialogResult(0)
                    } catch (e: RemoteException) {
                        logError("DialogClientImpl", e)
                        client.uiIpcInterface = null
                        DialogResult.ErrorDialogResult("UI IPC binder remote exception", 2)
                    }
                }
            }

            "dialog_confirm" -> {
                // Absent bytes and bytes rejected with InvalidProtocolBufferException both become
                // a null device, reported as "client data invalid".
                val clientData = requestArgs.getByteArray("client_data")
                val confirmedDevice = clientData?.let {
                    try {
                        EventParser.instance(it)
                    } catch (e: InvalidProtocolBufferException) {
                        logError("ProtoParserUtil", e)
                        null
                    }
                }
                when {
                    confirmedDevice == null -> {
                        logWarningTagged("DialogClientImpl", "proto byte array invalid")
                        DialogResult.ErrorDialogResult("client data invalid", 2)
                    }

                    // Callbacks are looked up by the parsed tag, and whatever onDeviceSelected
                    // returns becomes this request's result.
                    client.dialogCallbacks[confirmedDevice.tag] != null -> {
                        val dialogCallback = client.dialogCallbacks[confirmedDevice.tag]
                        dialogCallback!!.onDeviceSelected(confirmedDevice)
                    }

                    else -> {
                        logWarningTagged("DialogClientImpl", "cannot find dialog event callback")
                        DialogResult.ErrorDialogResult("client data not found", 2)
                    }
                }
            }

            "dialog_cancel" -> {
                // The branch work is wrapped in run so the callback map is cleared afterwards
                // whichever branch is taken, the two error branches included.
                val result = run {
                    // The UI interface is dropped before parsing, so even a rejected cancel
                    // forgets the binder stored by register_ipc_interface.
                    client.uiIpcInterface = null
                    val clientData = requestArgs.getByteArray("client_data")
                    val cancelledDevice = clientData?.let {
                        try {
                            EventParser.instance(it)
                        } catch (e: InvalidProtocolBufferException) {
                            logError("ProtoParserUtil", e)
                            null
                        }
                    }
                    when {
                        cancelledDevice == null -> {
                            logWarningTagged("DialogClientImpl", "proto byte array invalid")
                            DialogResult.ErrorDialogResult("client data invalid", 2)
                        }

                        client.dialogCallbacks[cancelledDevice.tag] != null -> {
                            val dialogCallback = client.dialogCallbacks[cancelledDevice.tag]
                            val callback = dialogCallback!!
                            // The state arrives as an Int and is compared against enum ordinals.
                            // For example, DEVICE_AUTHENTICATION with connectType 6 launches
                            // HandleCancelConnect, and CONNECT_CONFIRM with connectType 2 launches
                            // HandleCancelDialogClose. Any other pair launches nothing, but
                            // onDialogCancel still runs.
                            val protocolDeviceState = cancelledDevice.protocolDeviceState
                            // connect type 6 is the GATT connection
                            if ((protocolDeviceState == ProtocolDeviceViewData.DialogState.DEVICE_PAIR_PROCESS.ordinal
                                        || protocolDeviceState == ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION.ordinal
                                        || protocolDeviceState == ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_FAILED.ordinal)
                                && cancelledDevice.connectType == 6
                            ) {
                                logDebugTagged(
                                    "DialogClientImpl",
                                    "clientData protocolDeviceState" + cancelledDevice.protocolDeviceState
                                )
                                // The cancel work runs on client.coroutineScope without being
                                // awaited, so the response bundle may be returned before it
                                // finishes.
                                client.coroutineScope.launch {
                                    HandleCancelConnect(client).cancel()
                                }
                            } else if (protocolDeviceState == ProtocolDeviceViewData.DialogState.CONNECT_CONFIRM.ordinal
                                && cancelledDevice.connectType != 6
                            ) {
                                client.coroutineScope.launch {
                                    HandleCancelDialogClose(client, cancelledDevice).close()
                                }
                            }
                            // The return of onDialogCancel is this branch's result for every state
                            // and connect type.
                            callback.onDialogCancel()
                        }

                        else -> {
                            logWarningTagged("DialogClientImpl", "cannot find dialog event callback")
                            DialogResult.ErrorDialogResult("client data not found", 2)
                        }
                    }
                }
                logDebugTagged("DialogClientImpl", "clear protocol dialog event callback")
                // Clearing runs after the callback, so the cancelled dialog's callback is still
                // reachable during onDialogCancel. Later confirm or video events find no callback
                // until new ones are registered.
                client.dialogCallbacks.clear()
                result
            }

            "Video_Completion" -> {
                // Parsing and tag lookup follow the same rules as dialog_confirm, differing only
                // in the callback method and the not-found log text.
                val clientData = requestArgs.getByteArray("client_data")
                val currentDevice = clientData?.let {
                    try {
                        EventParser.instance(it)
                    } catch (e: InvalidProtocolBufferException) {
                        logError("ProtoParserUtil", e)
                        null
                    }
                }
                when {
                    currentDevice == null -> {
                        logWarningTagged("DialogClientImpl", "proto byte array invalid")
                        DialogResult.ErrorDialogResult("client data invalid", 2)
                    }

                    client.dialogCallbacks[currentDevice.tag] != null -> {
                        val dialogCallback = client.dialogCallbacks[currentDevice.tag]
                        dialogCallback!!.onVideoCompletion()
                    }

                    else -> {
                        logWarningTagged("DialogClientImpl", "cannot find plugin video event callback")
                        DialogResult.ErrorDialogResult("client data not found", 2)
                    }
                }
            }

            else -> {
                // Any processId other than the four exact strings above ends here, including
                // differently cased variants.
                logWarningTagged("DialogClientImpl", "process nothing, cannot handle event of dialog")
                DialogResult.ErrorDialogResult(
                    "UI IPC request param not match",
                    2
                )
            }
        }
        // A callback that answers nothing is reported like an unhandled request.
        return toBundle(result ?: DialogResult.ErrorDialogResult("client data not handled", 2))
    }
}
