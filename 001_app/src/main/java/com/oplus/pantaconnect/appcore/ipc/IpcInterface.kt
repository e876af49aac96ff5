package com.oplus.pantaconnect.appcore.ipc

import android.os.Binder
import android.os.Bundle
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import ipc2.InterProcessorPool
import log2.UiLog

class IpcInterface : IInnerIpcInterface.Stub() {
    override fun request(method: String?, params: String?, data: String?, bundle: Bundle?): Bundle? {
        val callingPid = Binder.getCallingPid()
        "UI-IPC, method: $method, params: $params, pid:$callingPid".apply {
            UiLog.logDebugTagged("IpcInterface", this)
        }
        // A null method is looked up under the empty key; a found processor gets empty strings for
        // null params and data, an empty bundle for a null one, plus the caller's pid.
        InterProcessorPool.processors[method ?: ""]?.apply {
            return this.call(params ?: "", data ?: "", bundle ?: Bundle(), callingPid)
        }

        // An unknown method gets response code 1 and a message rather than a null bundle.
        UiLog.logErrorTagged("IpcInterface", "UI-IPC not find processor, cannot request")
        return Bundle().apply {
            putInt("ipc_response_code", 1)
            putString("ipc_response_message", "ipc processor not found")
        }
    }
}
