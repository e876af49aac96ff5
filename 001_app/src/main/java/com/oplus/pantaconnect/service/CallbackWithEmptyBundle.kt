/*
 * Does the same forwarding as CallbackWithBundle, but for two-argument calls: it always passes
 * Bundle.EMPTY and returns false on any throwable.
 */
package com.oplus.pantaconnect.service

import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback

import android.os.Bundle
import android.os.DeadObjectException
import log2.AppCoreLog as AppLog

internal class CallbackWithEmptyBundle(val callback: IOuterIpcCallback,val interfaces: CoreService.OuterIpcInterfaces, val componentType: Int) :
    (String, ByteArray) -> Boolean {
    override fun invoke(methodName: String, body: ByteArray): Boolean {
        val callback2 = callback
        AppLog.logVerboseTagged("CoreService", "callback method: $methodName")
        try {
            return callback2.callback(methodName, body, Bundle.EMPTY)
        } catch (throwable: Throwable) {
            AppLog.logErrorTagged(
                "CoreService",
                "error when callback ipc binder [${callback2.asBinder().isBinderAlive}]: $throwable"
            )
            // Liveness is read separately from the value logged above, so the two readings may
            // differ.
            val isBinderAlive = callback2.asBinder().isBinderAlive
            val irsRegistry = interfaces
            // The interfaces registry hears of process death only when the binder is dead and the
            // exception is a DeadObjectException.
            if (!isBinderAlive && throwable is DeadObjectException) {
                irsRegistry.onProcessDeath(componentType)
            }
            return false
        }
    }
}
