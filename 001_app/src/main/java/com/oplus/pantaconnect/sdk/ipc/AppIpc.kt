package com.oplus.pantaconnect.sdk.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SDK side of the service's IPC. Binds CoreService of this package and sends every request
 * through its one call, request(method, key, data, bundle), with the bundle entries that
 * CoreService.OuterIpcInterfaces reads: "scope" (the name of the serving component), "is-async",
 * "bundle_response", "data_bundle" and, for replies, the callback binder "call_process_binder".
 * A synchronous request returns the component's bytes; an asynchronous one returns at once and
 * each reply goes to the result callback. Binding waits for the connection, so it must not run
 * on the main thread.
 */
object AppIpc {
    private const val BIND_TIMEOUT_MS = 5000L

    @Volatile
    private var service: IOuterIpcInterface? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = IOuterIpcInterface.Stub.asInterface(binder)
            binder?.linkToDeath(ServerDeathRecipient, 0)
            connected?.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    @Volatile
    private var connected: CountDownLatch? = null

    /** The serving component's name for each scope, as its dispatcher gives it. */
    private fun scopeName(scope: RequestScope): String = when (scope) {
        RequestScope.CONNECTION -> "Connection"
        RequestScope.DISCOVERY -> "Discovery"
        RequestScope.DEVICE_MANAGER -> "DeviceManager"
    }

    @Synchronized
    private fun obtainService(): IOuterIpcInterface {
        service?.takeIf { it.asBinder().isBinderAlive }?.let { return it }
        val context = PlatformInitialization.context
        val latch = CountDownLatch(1)
        connected = latch
        val intent = Intent().setClassName(context.packageName, CoreService::class.java.name)
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(connection)
            throw RemoteException("can not bind ${CoreService::class.java.name}")
        }
        latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        return service ?: throw RemoteException("${CoreService::class.java.name} not connected")
    }

    /** A reply binder that hands each reply's bytes and bundle on; its answer is the callback's Boolean, else true. */
    private fun replyBinder(onReply: (ByteArray, Bundle) -> Any?): IOuterIpcCallback.Stub =
        object : IOuterIpcCallback.Stub() {
            override fun callback(method: String?, data: ByteArray?, bundle: Bundle?): Boolean =
                (onReply(data ?: ByteArray(0), bundle ?: Bundle.EMPTY) as? Boolean) ?: true
        }

    private fun send(
        scope: RequestScope,
        method: String,
        key: String?,
        data: ByteArray?,
        reply: IOuterIpcCallback.Stub?,
        dataBundle: Bundle? = null,
        bundleResponse: Boolean = false,
    ): ByteArray {
        val bundle = Bundle().apply {
            putString("scope", scopeName(scope))
            putBoolean("is-async", reply != null)
            putBoolean("bundle_response", bundleResponse)
            if (dataBundle != null) putBundle("data_bundle", dataBundle)
            if (reply != null) putBinder("call_process_binder", reply)
        }
        return obtainService().request(method, key, data ?: ByteArray(0), bundle) ?: ByteArray(0)
    }

    /** Synchronous: the serving component's reply bytes. */
    fun remoteRequest(
        requestScope: RequestScope = RequestScope.CONNECTION,
        method: String,
        data: ByteArray? = null,
    ): ByteArray = send(requestScope, method, null, data, null)

    /** Synchronous, for the connection (or other key) the request belongs to. */
    fun remoteRequest(requestScope: RequestScope, method: String, key: String?, data: ByteArray?): ByteArray =
        send(requestScope, method, key, data, null)

    /** Asynchronous: each reply's bytes go to resultCallback. */
    fun remoteRequest(
        requestScope: RequestScope,
        method: String,
        data: ByteArray?,
        resultCallback: (ByteArray) -> Any?,
    ) {
        send(requestScope, method, null, data, replyBinder { bytes, _ -> resultCallback(bytes) })
    }

    /** Asynchronous, for the connection (or other key) the request belongs to. */
    fun remoteRequest(
        requestScope: RequestScope,
        method: String,
        key: String?,
        data: ByteArray?,
        resultCallback: (ByteArray) -> Any?,
    ) {
        send(requestScope, method, key, data, replyBinder { bytes, _ -> resultCallback(bytes) })
    }

    /** Asynchronous with a data bundle handed to the component beside the bytes. */
    fun remoteRequestBundle(
        requestScope: RequestScope,
        method: String,
        key: String?,
        data: ByteArray?,
        bundle: Bundle,
        resultCallback: (ByteArray) -> Any?,
    ) {
        send(requestScope, method, key, data, replyBinder { bytes, _ -> resultCallback(bytes) }, dataBundle = bundle)
    }

    /** Asynchronous; each reply comes with the bundle the component sent beside it. */
    fun remoteRequestWithBundleResponse(
        requestScope: RequestScope = RequestScope.CONNECTION,
        method: String,
        key: String? = null,
        data: ByteArray?,
        resultCallback: (ByteArray, Bundle) -> Boolean,
    ) {
        send(requestScope, method, key, data, replyBinder(resultCallback), bundleResponse = true)
    }
}

/**
 * A request to the connection component, as the agent registration sends it: synchronous without
 * a callback, else each reply's bytes go to the callback.
 */
fun remoteRequest(functionName: String, data: ByteArray?, callback: ((ByteArray) -> Boolean)? = null) {
    if (callback == null) {
        AppIpc.remoteRequest(RequestScope.CONNECTION, functionName, data)
    } else {
        AppIpc.remoteRequest(RequestScope.CONNECTION, functionName, data, callback)
    }
}
