/*
 * Bridges requests for the "Matter" service to the connectivity IPC interface held by
 * IpcServices.ConnectivityHolder. Synchronous calls return the reply bytes directly. Asynchronous
 * calls put a binder in the request bundle, and the response later reaches the caller's lambda
 * through it. Lifecycle hooks only log: readiness is reported as true at once, and status changes
 * and bundle dispatch do nothing.
 */
package install

import android.os.Bundle
import android.os.RemoteException
import app.dispatch.BridgeContext
import app.dispatch.RequestHandler
import app.ipc.BundleCallback
import app.ipc.IpcServices
import com.oplus.peldato.pluginmgr.ipc.ServiceConnectivityImpl
import com.oplus.pantaconnect.service.CallbackWithBundle
import logging2.LogSink
import plugin.PrefixedLogger

class MatterRequestDispatcher : BridgeContext {

    @JvmField
    var responseListeners: List<RequestHandler>? = null

    /**
     * A null responseListeners is exposed as an empty handler list.
     */
    override val handlers: List<RequestHandler>
        get() = responseListeners.orEmpty()

    private val name: String = "Matter"

    private val log: LogSink

    init {
        val prefixedLogger = PrefixedLogger("service dispatcher", "MatterRequestDispatcherImpl")
        log = prefixedLogger
    }

    override val serviceName: String
        get() = name

    override val logger: LogSink
        get() = log

    override suspend fun awaitReady(): Boolean {
        log.debug("create")
        return true
    }

    override suspend fun shutdown() {
        log.debug("release")
    }

    override fun setStatus(status: Int) { }

    /**
     * A null reply from request is returned as an empty array.
     */
    @Throws(RemoteException::class)
    override fun dispatchSync(method: String, packageName: String, data: ByteArray): ByteArray {
        log.info("dispatch request with method($method)")
        return IpcServices.ConnectivityHolder.connectivity.value.ipcInterface.request(
            method,
            packageName,
            data,
            Bundle()
        ) ?: ByteArray(0)
    }

    override fun dispatchBundle(method: String, packageName: String, data: ByteArray, bundle: Bundle, callback: CallbackWithBundle) { }

    @Throws(RemoteException::class)
    override fun dispatchAsync(method: String, packageName: String, data: ByteArray, callback: (String, ByteArray) -> Boolean) {
        log.debug("dispatch request for response with method($method)")
        val requestData = data
        // The return value of request is discarded; the reply arrives through the binder stored
        // under call_process_binder.
        IpcServices.ConnectivityHolder.connectivity.value.ipcInterface.request(
            method,
            packageName,
            requestData,
            Bundle().apply {
                // The caller's lambda is wrapped in ResponseCallbackAdapter, then BundleCallback,
                // then PluginIpcCallback, and the method name is given to both the outer callback
                // and the adapter.
                putBinder(
                    "call_process_binder",
                    ServiceConnectivityImpl.PluginIpcCallback(method, BundleCallback(ResponseCallbackAdapter(method, callback))).asBinder()
                )
            }
        )
    }

    // Forwards the response to the caller and always reports it as handled
    private class ResponseCallbackAdapter(
        private val method: String,
        val responseCallback: (String, ByteArray) -> Boolean
    ) : (ByteArray, Bundle) -> Boolean {

        override fun invoke(data: ByteArray, bundle: Bundle): Boolean {
            // The reply bundle is ignored and the lambda's own result is discarded; the lambda
            // receives the method name captured at dispatch time.
            responseCallback(method, data)
            return true
        }
    }
}
