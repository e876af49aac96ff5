/*
 * Exposes a nullable StreamRequestBase through the ServiceBridgeApi interface. Most calls forward
 * to the delegate and, when it is null, fall back to false, an empty array or doing nothing.
 * dispatchSyncBundle and dispatchAsyncBundle never reach the delegate: one returns an empty array,
 * the other does nothing.
 */
package connection

import android.os.Bundle
import app.dispatch.ServiceBridgeApi
import app.dispatch.StreamRequestBase
import com.oplus.pantaconnect.service.CallbackWithBundle

/**
 * [ServiceBridgeApi] 子类适配器。
 */
class RequestDispatcherAdapter(private val delegate: StreamRequestBase?) : ServiceBridgeApi {
    /**
     * Read once at construction: the delegate is cast to ConnectionRequestDispatcherImpl, so a
     * non-null delegate of another type throws ClassCastException, and a null one gives an empty
     * name.
     */
    private val deviceId = (delegate as ConnectionRequestDispatcherImpl?)?.serviceName ?: ""

    override val serviceName: String get() {
        return deviceId
    }

    override suspend fun awaitReady(): Boolean {
        return delegate?.awaitReady() ?: false
    }

    override suspend fun shutdown() {
        delegate?.shutdown()
    }

    override fun dispatchAsync(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        callback: (String, ByteArray) -> Boolean
    ) {
        delegate?.dispatchAsync(requestName, methodName, payload, callback)
    }

    override fun dispatchSync(
        requestName: String,
        methodName: String,
        payload: ByteArray
    ): ByteArray {
        // A null delegate yields a fresh empty array, so callers never get null.
        return delegate?.dispatchSync(requestName, methodName, payload) ?: ByteArray(0)
    }

    override fun dispatchSyncBundle(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        bundle: Bundle
    ): ByteArray {
        return ByteArray(0)
    }

    override fun dispatchAsyncBundle(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean
    ) {
    }

    override fun setStatus(status: Int) {
        delegate?.setStatus(status)
    }

    override fun dispatchBundle(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    ) {
        delegate?.dispatchBundle(requestName, methodName, payload, bundle, callback)
    }
}
