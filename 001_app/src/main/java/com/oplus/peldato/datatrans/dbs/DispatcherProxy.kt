/*
 * Adapts a CallbackRequestBase, which may be null, to ServiceBridgeApi. Plain dispatch and
 * setStatus pass straight through. The name and lifecycle calls cast it to
 * DataBusRequestDispatcherImpl, so a dispatcher of any other type makes those casts throw. With a
 * null dispatcher, calls give "", false or an empty array. Of the three bundle methods, two do
 * nothing and one returns an empty array.
 */
package com.oplus.peldato.datatrans.dbs

import android.os.Bundle
import app.dispatch.CallbackRequestBase
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle

class DispatcherProxy(private val dispatcher: CallbackRequestBase?) : ServiceBridgeApi {
    /**
     * Read once at construction, so the name stays fixed for the proxy's lifetime.
     */
    private val name : String = (dispatcher as DataBusRequestDispatcherImpl?)?.tag ?: ""
    override val serviceName: String
        get() = name

    override suspend fun awaitReady(): Boolean {
        return (dispatcher as DataBusRequestDispatcherImpl?)?.awaitReady() ?: false
    }

    override suspend fun shutdown() {
        (dispatcher as DataBusRequestDispatcherImpl?)?.shutdown()
    }

    override fun dispatchAsync(targetNodeId: String, action: String, payload: ByteArray, callback: (String, ByteArray) -> Boolean) {
       dispatcher?.dispatchAsync(targetNodeId, action, payload, callback)
    }

    override fun dispatchSync(targetNodeId: String, action: String, payload: ByteArray): ByteArray {
        return dispatcher?.dispatchSync(targetNodeId, action, payload) ?: byteArrayOf()
    }

    override fun setStatus(status: Int) {
        dispatcher?.setStatus(status)
    }

    override fun dispatchBundle(targetNodeId: String, action: String, payload: ByteArray, bundle: Bundle, callback: CallbackWithBundle) {
    }

    override fun dispatchSyncBundle(targetNodeId: String, action: String, payload: ByteArray, bundle: Bundle): ByteArray {
        return byteArrayOf()
    }

    override fun dispatchAsyncBundle(targetNodeId: String, action: String, payload: ByteArray, bundle: Bundle, callback: (String, ByteArray) -> Boolean) {
    }
}
