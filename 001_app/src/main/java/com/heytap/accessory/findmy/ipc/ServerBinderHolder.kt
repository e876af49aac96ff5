/*
 * An IPC callback stub that accepts every call, ignores its arguments and always reports true.
 */
package com.heytap.accessory.findmy.ipc

import android.os.Bundle
import com.heytap.accessory.beacon.ISdkIpcCallback

class ServerBinderHolder : ISdkIpcCallback.Stub() {
    override fun callback(
        method: String?, payload: String?, extras: Bundle?
    ): Boolean {
        return true
    }

}
