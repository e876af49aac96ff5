/*
 * Adapts an outer IPC callback into a function of method name, payload and bundle that returns the
 * callback's own result, or false when the call throws anything.
 */
package com.oplus.pantaconnect.service

import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback

import android.os.Bundle
import android.os.DeadObjectException
import log2.AppCoreLog as AppLog

class CallbackWithBundle(val callback: IOuterIpcCallback, val interfaces: CoreService.OuterIpcInterfaces, val componentType: Int) :
    (String, ByteArray, Bundle) -> Boolean {
    override fun invoke(method: String, data: ByteArray, bundle: Bundle): Boolean {
        val callback2 = callback
        AppLog.logVerboseTagged("CoreService", "callback method: $method")
        try {
            return callback2.callback(method, data, bundle)
        } catch (throwable: Throwable) {
            AppLog.logErrorTagged(
                "CoreService",
                "error when callback ipc binder[${callback2.asBinder().isBinderAlive}]: $throwable"
            )
            // Liveness is read again after logging, so the value tested here may differ from the
            // one just logged.
            val isBinderAlive = callback2.asBinder().isBinderAlive
            val irsRegistry = interfaces
            // Process death is reported only when the binder is no longer alive and the failure is
            // a DeadObjectException; every other throwable is just logged.
            if (!isBinderAlive && throwable is DeadObjectException) {
                irsRegistry.onProcessDeath(componentType)
            }
            // Callers see false both for a failed call and for a callback that itself returned
            // false.
            return false
        }
    }
}
