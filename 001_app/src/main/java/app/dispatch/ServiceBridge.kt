/*
 * Contract for a bridge that carries requests to its handlers by three routes: async with a
 * name-and-bytes callback, sync returning bytes, and bundle with a CallbackWithBundle. It also
 * exposes a logger, the handler list, a status setter, shutdown and a suspend readiness wait.
 */
package app.dispatch

import android.os.Bundle
import android.os.RemoteException
import com.oplus.pantaconnect.service.CallbackWithBundle
import logging2.LogSink

interface ServiceBridge {
    val serviceName: String
    val logger: LogSink
    val handlers: List<RequestHandler>

    suspend fun shutdown()
    @Throws(RemoteException::class)
    fun dispatchAsync(
        requestName: String,
        methodName: String, payload: ByteArray,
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
}
