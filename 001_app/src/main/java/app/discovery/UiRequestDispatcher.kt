/*
 * Adapts an optional SocketRequestDispatcher to the ServiceBridgeApi interface by forwarding plain
 * async and sync requests to it. The service name, readiness and shutdown go through the backend
 * viewed as the connection3 ConnectionController. The bundle-carrying variants and setStatus do
 * nothing here, and the sync bundle call returns an empty array.
 */
package app.discovery

import android.os.Bundle
import app.dispatch.ServiceBridgeApi
import app.dispatch.SocketRequestDispatcher
import app.connection3.ConnectionController as RequestDispatcherImpl
import com.oplus.pantaconnect.service.CallbackWithBundle

class UiRequestDispatcher(
    private val backend: SocketRequestDispatcher?,
) : ServiceBridgeApi {

    /**
     * Empty string when no backend is present.
     */
    override val serviceName: String =
        (backend as RequestDispatcherImpl?)?.serviceName.orEmpty()

    override suspend fun awaitReady(): Boolean {
        // With no backend, readiness is reported as false without waiting; otherwise true is
        // returned once the backend's awaitReady has completed.
        val controller = backend ?: return false
        (controller as RequestDispatcherImpl).awaitReady()
        return true
    }

    override suspend fun shutdown() {
        (backend as RequestDispatcherImpl?)?.shutdown()
    }

    override fun setStatus(command: Int) {
        // no-op in dispatcher
    }

    override fun dispatchAsync(
        topic: String,
        opCode: String,
        payloadBody: ByteArray,
        handler: (String, ByteArray) -> Boolean,
    ) {
        backend?.dispatchAsync(topic, opCode, payloadBody, handler)
    }

    /**
     * Returns an empty array when the backend is missing or its call yields null.
     */
    override fun dispatchSync(
        topic: String,
        opCode: String,
        payloadBody: ByteArray,
    ): ByteArray = backend?.dispatchSync(topic, opCode, payloadBody) ?: ByteArray(0)

    override fun dispatchBundle(
        topic: String,
        opCode: String,
        payloadBody: ByteArray,
        metadata: Bundle,
        handler: CallbackWithBundle,
    ) {
        // no implicit side behavior
    }

    override fun dispatchSyncBundle(
        topic: String,
        opCode: String,
        payloadBody: ByteArray,
        metadata: Bundle,
    ): ByteArray = ByteArray(0)

    override fun dispatchAsyncBundle(
        topic: String,
        opCode: String,
        payloadBody: ByteArray,
        metadata: Bundle,
        handler: (String, ByteArray) -> Boolean,
    ) {
        // no implicit side behavior
    }
}
