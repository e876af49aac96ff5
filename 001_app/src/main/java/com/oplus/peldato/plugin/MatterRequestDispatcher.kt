/*
 * Adapts an optional BridgeContext to ServiceBridgeApi by forwarding calls to it. When the context
 * is null, calls do nothing and return fallbacks: an empty service name, false from awaitReady and
 * an empty array from dispatchSync.
 */
package com.oplus.peldato.plugin

import android.os.Bundle
import com.oplus.pantaconnect.service.CallbackWithBundle
import app.dispatch.BridgeContext
import app.dispatch.ServiceBridgeApi

class MatterRequestDispatcher(private val pluginId: BridgeContext?) : ServiceBridgeApi {
    /**
     * Read once at construction, so serviceName returns this snapshot instead of asking the
     * context on each access; a null context gives an empty string.
     */
    private val pluginIdValue = pluginId?.serviceName ?: ""

    override val serviceName: String get() = pluginIdValue

    /**
     * A missing context counts as never ready, so callers waiting on readiness get false instead
     * of suspending.
     */
    override suspend fun awaitReady(): Boolean {
        return pluginId?.awaitReady() ?: false
    }

    override suspend fun shutdown() {
        pluginId?.shutdown()
    }
    override fun dispatchAsync(
        serviceName: String, action: String, data: ByteArray, callback: (String, ByteArray) -> Boolean
    ) {
       pluginId?.dispatchAsync(serviceName, action, data, callback)
    }

    /**
     * An empty array stands for no reply when there is no context, so callers never get null.
     */
    override fun dispatchSync(serviceName: String, action: String, data: ByteArray): ByteArray {
        return pluginId?.dispatchSync(serviceName, action, data) ?: ByteArray(0)
    }

    override fun setStatus(pluginVersion: Int) {
        pluginId?.setStatus(pluginVersion)
    }

    override fun dispatchBundle(
        serviceId: String,
        action: String,
        data: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    ) {
        pluginId?.dispatchBundle(serviceId, action, data, bundle, callback)
    }

    override fun dispatchSyncBundle(
        serviceId: String,
        action: String,
        data: ByteArray,
        bundle: Bundle
    ): ByteArray {
        return ByteArray(0)
    }

    override fun dispatchAsyncBundle(
        serviceId: String,
        action: String,
        data: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean
    ) {

    }
}
