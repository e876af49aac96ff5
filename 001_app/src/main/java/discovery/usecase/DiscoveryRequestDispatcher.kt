/*
 * Adapts a nullable HeartbeatRequestBase to ServiceBridgeApi by forwarding readiness, shutdown,
 * status and the plain sync and async dispatch calls to it. The three dispatch methods that carry
 * a Bundle do not reach the handler. The sync Bundle variant returns an empty array. Every
 * forwarding call uses a safe call, so an absent handler turns each call into a no-op or a default
 * value.
 */
package discovery.usecase

import android.os.Bundle
import app.dispatch.HeartbeatRequestBase
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle

class DiscoveryRequestDispatcher(private val handler: HeartbeatRequestBase?): ServiceBridgeApi {
    /**
     * The name is read once at construction, so the bridge keeps that value; an absent handler
     * gives an empty name.
     */
    private val clientName: String = handler?.serviceName ?: ""

    override val serviceName: String get() = clientName

    override suspend fun awaitReady(): Boolean {
        // With no handler, the bridge reports that it is not ready.
        return handler?.awaitReady() ?: false
    }

    override suspend fun shutdown() {
        handler?.shutdown()
    }

    override fun dispatchBundle(
        serviceName: String,
        methodName: String,
        payload: ByteArray,
        extra: Bundle,
        callback: CallbackWithBundle
    ) {
        return
    }

    override fun dispatchSyncBundle(serviceName: String, methodName: String, payload: ByteArray, extra: Bundle): ByteArray {
        return ByteArray(0)
    }

    override fun dispatchAsyncBundle(
        serviceName: String,
        methodName: String,
        payload: ByteArray,
        extra: Bundle,
        callback: (methodName: String, payload: ByteArray) -> Boolean
    ) {
        return
    }

    override fun dispatchAsync(
        serviceName: String,
        methodName: String,
        payload: ByteArray,
        callback: (methodName: String, payload: ByteArray) -> Boolean
    ) {
        handler?.dispatchAsync(serviceName, methodName, payload, callback)
    }

    override fun dispatchSync(serviceName: String, methodName: String, payload: ByteArray): ByteArray {
        // When there is no handler, the result is an empty array rather than null.
        return handler?.dispatchSync(serviceName, methodName, payload) ?: ByteArray(0)
    }

    override fun setStatus(status: Int) {
        handler?.setStatus(status)
    }
}
