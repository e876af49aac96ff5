/*
 * Adapts a remote INfcEventIpcCallback to a three-argument function that forwards the option and
 * bundle but not the byte array. It returns the remote result, or true when the callback is null
 * or throws.
 */
package app.nfc.share

import android.os.Bundle
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback

class EventCallbackInvoker(
    val callback: INfcEventIpcCallback?,
    val processor: NfcCallMethodProcessor
) : Function3<String, ByteArray?, Bundle?, Boolean> {

    override fun invoke(selectOption: String, pic: ByteArray?, bundle: Bundle?): Boolean {
        var result = true
        try {
            callback?.let {
                result = callback.callback(selectOption, bundle)
            }
        } catch (e: Exception) {
            processor.logger.error("binder callback error: ${e.message}")
        }
        return result
    }
}
