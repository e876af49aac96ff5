/*
 * Adapts an optional NotSupportedRequestBase to ServiceBridgeApi. Readiness, shutdown, async
 * dispatch and sync dispatch are forwarded to it, while setStatus and the bundle-based calls do
 * nothing. When the service is null, the service name is empty, awaitReady reports false and
 * dispatchSync returns an empty array.
 */
package app.devicemgr

import android.os.Bundle
import app.dispatch.NotSupportedRequestBase
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle

class DeviceMgrRequestDispatcher(val service: NotSupportedRequestBase?) : ServiceBridgeApi {

    override fun setStatus(status: Int) {}
    override val serviceName: String = service?.serviceName ?: ""

    override suspend fun awaitReady(): Boolean {
        return service?.awaitReady() ?: false
    }

    override suspend fun shutdown() {
        service?.shutdown()
    }

    override fun dispatchAsync(
        method: String,
        target: String,
        data: ByteArray,
        callback: Function2<String, ByteArray, Boolean>
    ) {
        service?.dispatchAsync(method, target, data, callback)
    }

    /**
     * Bundle requests are dropped without invoking the callback, so no reply ever reaches it.
     */
    override fun dispatchBundle(
        method: String,
        target: String,
        data: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    ) {
        return
    }

    override fun dispatchSync(
        method: String,
        target: String,
        data: ByteArray
    ): ByteArray {
        // If service is null, the also block is skipped, result stays null, and an empty array is
        // returned in place of null.
        var result: ByteArray? = null

        service?.also {
            result = it.dispatchSync(method, target, data)
        }
        return result ?: byteArrayOf()
    }

    override fun dispatchSyncBundle(
        method: String,
        target: String,
        data: ByteArray,
        bundle: Bundle
    ): ByteArray {
        return byteArrayOf()
    }

    override fun dispatchAsyncBundle(
        method: String,
        target: String,
        data: ByteArray,
        bundle: Bundle,
        callback: Function2<String, ByteArray, Boolean>
    ) {
    }
}
