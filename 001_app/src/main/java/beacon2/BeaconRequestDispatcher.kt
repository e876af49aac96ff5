/*
 * Adapts an optional BatchRequestBase to ServiceBridgeApi by forwarding the readiness check,
 * shutdown, plain async dispatch and plain sync dispatch to it. The bundle-based variants and
 * setStatus do nothing, and dispatchSyncBundle always returns an empty array. With a null
 * delegate, every forwarded call does nothing, and dispatchSync returns an empty array.
 */
package beacon2

import android.os.Bundle
import app.dispatch.BatchRequestBase
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle

class BeaconRequestDispatcher(
    private val delegate: BatchRequestBase?
) : ServiceBridgeApi {
    /**
     * Captured once at construction, so serviceName returns this stored value instead of reading
     * the delegate on each call; a missing delegate gives an empty name.
     */
    private val deviceId = delegate?.serviceName ?: ""

    override val serviceName: String get() = deviceId

    override fun setStatus(status: Int) {
        // no-op
    }

    override suspend fun awaitReady(): Boolean {
        // Returns false when there is no delegate or when its awaitReady does not return true.
        return delegate?.awaitReady() == true
    }

    override suspend fun shutdown() {
        delegate?.shutdown()
    }

    override fun dispatchAsync(
        serviceName: String,
        action: String,
        params: ByteArray,
        callback: (String, ByteArray) -> Boolean
    ) {
        delegate?.dispatchAsync(serviceName, action, params, callback)
    }

    override fun dispatchAsyncBundle(
        serviceName: String,
        action: String,
        params: ByteArray,
        serviceParams: Bundle,
        callback: (String, ByteArray) -> Boolean
    ) {
        // no-op
    }

    override fun dispatchSync(
        serviceName: String,
        action: String,
        params: ByteArray
    ): ByteArray {
        // The elvis covers the missing-delegate case, so callers get a zero-length array rather
        // than null.
        return delegate?.dispatchSync(serviceName, action, params) ?: ByteArray(0)
    }

    override fun dispatchSyncBundle(
        serviceName: String,
        action: String,
        params: ByteArray,
        serviceParams: Bundle
    ): ByteArray {
        return ByteArray(0)
    }

    override fun dispatchBundle(
        serviceName: String,
        action: String,
        params: ByteArray,
        serviceParams: Bundle,
        callback: CallbackWithBundle
    ) {
        // no-op
    }
}
