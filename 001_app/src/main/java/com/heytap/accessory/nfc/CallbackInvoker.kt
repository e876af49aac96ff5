package com.heytap.accessory.nfc

import android.os.Bundle
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback

// Forwards method callbacks to the caller's IPC callback; reports success when no callback is bound
internal class CallbackInvoker(private val callback: INfcEventIpcCallback?) : (String, Bundle?) -> Boolean {
    /**
     * With a bound callback, its own return value is passed through unchanged.
     */
    override fun invoke(callbackMethod: String, bundle: Bundle?): Boolean {
        return callback?.callback(callbackMethod, bundle) ?: true
    }
}
