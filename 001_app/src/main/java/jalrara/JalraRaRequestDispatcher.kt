/*
 * Adapts an optional BaseRequestDispatcher to ServiceBridgeApi. Only the plain async and sync
 * calls are forwarded to the delegate. The bundle variants and setStatus do nothing, and
 * dispatchSyncBundle returns an empty array.
 */
package jalrara

import android.os.Bundle
import app.dispatch.BaseRequestDispatcher
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle
import timesync.NetworkManager

class JalraRaRequestDispatcher(
    private val delegate: BaseRequestDispatcher?,
) : ServiceBridgeApi {
    /**
     * The delegate must be null or a NetworkManager, because the unsafe cast throws
     * ClassCastException at construction otherwise. With a null delegate the name is the empty
     * string.
     */
    private val name: String = (delegate as NetworkManager?)?.name ?: ""

    override val serviceName: String get() {
        return name
    }

    /**
     * Reports ready as soon as a delegate exists, without waiting on it.
     */
    override suspend fun awaitReady(): Boolean {
        return delegate != null
    }

    override suspend fun shutdown() {
    }

    override fun dispatchAsync(
        serviceName: String,
        method: String,
        data: ByteArray,
        callback: (String, ByteArray) -> Boolean
    ) {
        delegate?.dispatchAsync(serviceName, method, data, callback)
    }

    override fun dispatchSync(
        serviceName: String,
        method: String,
        data: ByteArray
    ): ByteArray {
        // A missing delegate or a null reply both yield an empty array, so callers never receive
        // null.
        return delegate?.dispatchSync(serviceName, method, data) ?: ByteArray(0)
    }

    override fun setStatus(i: Int) {
    }

    override fun dispatchBundle(
        serviceName: String,
        method: String,
        data: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    ) {
    }

    override fun dispatchSyncBundle(
        serviceName: String,
        method: String,
        data: ByteArray,
        bundle: Bundle
    ): ByteArray {
        return ByteArray(0)
    }

    override fun dispatchAsyncBundle(
        serviceName: String,
        method: String,
        data: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean
    ) {
    }
}
