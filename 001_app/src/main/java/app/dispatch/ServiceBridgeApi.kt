/*
 * Declares the same name, shutdown, async, sync, bundle, status and readiness calls as
 * ServiceBridge, without extending it and without its logger or handler list. It adds two calls
 * that carry a Bundle on the sync and async routes.
 */
package app.dispatch

import android.os.Bundle
import android.os.RemoteException
import com.oplus.pantaconnect.service.CallbackWithBundle

interface ServiceBridgeApi {
    val serviceName: String
    suspend fun shutdown()
    @Throws(RemoteException::class)
    fun dispatchAsync(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        callback: (String, ByteArray) -> Boolean
    )

    @Throws(RemoteException::class)
    fun dispatchSync(
        requestName: String,
        methodName: String,
        payload: ByteArray
    ): ByteArray

    fun dispatchBundle(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    )

    fun setStatus(status: Int)

    @Throws(InterruptedException::class)
    suspend fun awaitReady(): Boolean

    /**
     * Bundle counterpart of dispatchSync: the extras travel with the payload, and the reply comes
     * back as bytes.
     */
    fun dispatchSyncBundle(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        bundle: Bundle
    ): ByteArray

    /**
     * Like dispatchAsync but with the extras bundle; replies still use the two-argument
     * name-and-bytes callback.
     */
    fun dispatchAsyncBundle(
        requestName: String,
        methodName: String,
        payload: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean
    )
}
