/*
 * Answers the USB dialog's IPC requests. "dialog_ok" stores two boolean choices and calls
 * setAdbDebuggable(1), "dialog_cancel" resets the connection, and any other id returns error code
 * 2. Both known ids unregister client.usbDebugCallback from InterProcessorPool, set
 * usbConnectingShown and clear usbDialogShowing.
 */
package app.devicediscovery.controller

import android.os.Bundle
import discoverydata.DialogResult
import ipc2.InterProcessorPool
import ipc2.ResponseBundler.toBundle
import log2.UiLog.logDebugTagged
import log2.UiLog.logWarningTagged

internal class UsbDialogHandler(
    private val client: DialogClientImpl,
) : Function4<String, String, Bundle?, Int, Bundle> {
    override fun invoke(processId: String, caller: String, requestParam: Bundle?, resolverCacheByFlags: Int): Bundle {
        logDebugTagged("DialogClientImpl", "process usb dialog param: $processId")
        val requestArgs = requestParam ?: Bundle()
        // Only the exact id "dialog_ok" takes this path.
        val isOk = processId == "dialog_ok"
        val callbackId = client.usbDebugCallback
        val result = if (isOk) {
            val remindNextTime =
                requestArgs.getBoolean("usb_remind", false)
            val allowForever =
                requestArgs.getBoolean("usb_allowed", false)
            // Both flags go to "oaf_config_status" in device-protected storage, which is readable
            // before the user unlocks the device. An extra that is absent is stored as false.
            client.context.value.createDeviceProtectedStorageContext()
                .getSharedPreferences("oaf_config_status", 0).edit()
                .putBoolean("usb_dialog_remind", remindNextTime).apply()
            client.context.value.createDeviceProtectedStorageContext()
                .getSharedPreferences("oaf_config_status", 0).edit()
                .putBoolean("usb_dialog_allow", allowForever).apply()
            client.usbConnectingShown = true
            client.setAdbDebuggable(1)
            // The callback id is read before either branch runs, so the id that gets unregistered
            // is the one registered when this request arrived.
            InterProcessorPool.unregister(callbackId)
            client.usbDialogShowing = false
            DialogResult.SuccessDialogResult(0)
        } else if (processId == "dialog_cancel") {
            InterProcessorPool.unregister(callbackId)
            client.usbConnectingShown = true
            client.resetConnection()
            client.usbDialogShowing = false
            DialogResult.SuccessDialogResult(0)
        } else {
            logWarningTagged(
                "DialogClientImpl", "process usb Dialog nothing, cannot handle event of dialog"
            )
            DialogResult.ErrorDialogResult(
                "UI IPC request param not match",
                2
            )
        }
        return toBundle(result)
    }
}
