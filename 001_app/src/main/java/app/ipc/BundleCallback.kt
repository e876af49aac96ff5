/*
 * Wraps a byte-array-and-Bundle lambda as a class, forwarding every call and returning its Boolean
 * unchanged.
 */
package app.ipc

import android.os.Bundle

internal class BundleCallback(private val callback: (ByteArray, Bundle) -> Boolean) :
    (ByteArray, Bundle) -> Boolean {
    override fun invoke(data: ByteArray, extra: Bundle): Boolean {
        return callback.invoke(data, extra)
    }
}
