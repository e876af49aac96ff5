/*
 * Binder stub for ISdkIpcCallback whose callback ignores its arguments and always returns true.
 */
package com.heytap.accessory.beacon.ipc

import android.os.Bundle

import com.heytap.accessory.beacon.ISdkIpcCallback

/**
 * server binder holder
 *
 * @see ISdkIpcCallback
 */
class ServerBinderHolder : ISdkIpcCallback.Stub() {
    override fun callback(name: String?, tag: String?, extras: Bundle?): Boolean {
        return true
    }
}
