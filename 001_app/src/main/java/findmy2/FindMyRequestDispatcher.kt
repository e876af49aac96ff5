/*
 * Adapts a request object to ServiceBridgeApi by casting it to the concrete types it is expected
 * to be. Lifecycle calls go through FindMyService. Async and sync dispatch go through
 * BaseRequestDispatcher and become a no-op or return an empty array when the object is not of that
 * type. The bundle-based dispatch methods do nothing, and dispatchSyncBundle always returns an
 * empty array.
 */
package findmy2

import android.os.Bundle
import app.dispatch.BaseRequestDispatcher
import app.dispatch.ErrorRequestBase
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle
import findmy.service.FindMyService

class FindMyRequestDispatcher(
    val deviceId: ErrorRequestBase?,
) : ServiceBridgeApi {
    /**
     * Read once at construction, so later changes to the service's name are not seen; a null
     * request gives an empty service name.
     */
    val deviceIdValue: String = (deviceId as FindMyService?)?.serviceName ?: ""

    override val serviceName: String get() {
        return deviceIdValue
    }

    override fun setStatus(status: Int) {
    }

    override suspend fun awaitReady(): Boolean {
        // A null request reports not ready. Any other request must be a FindMyService, because the
        // cast below is unchecked and throws otherwise.
        val service = this.deviceId ?: return false
        (service as FindMyService).awaitReady()
        return true
    }

    override suspend fun shutdown() {
        (deviceId as FindMyService?)?.shutdown()
    }

    override fun dispatchAsync(
        service: String,
        action: String,
        payload: ByteArray,
        callback: Function2<String, ByteArray, Boolean>
    ) {
        (deviceId as? BaseRequestDispatcher)?.dispatchAsync(service, action, payload, callback)
    }

    override fun dispatchSync(service: String, action: String, payload: ByteArray): ByteArray {
        return (deviceId as? BaseRequestDispatcher)?.dispatchSync(service, action, payload) ?: ByteArray(0)
    }

    override fun dispatchBundle(
        service: String,
        action: String,
        payload: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    ) {
    }

    override fun dispatchSyncBundle(service: String, action: String, payload: ByteArray, bundle: Bundle): ByteArray {
        return ByteArray(0)
    }

    override fun dispatchAsyncBundle(
        service: String,
        action: String,
        payload: ByteArray,
        bundle: Bundle,
        callback: Function2<String, ByteArray, Boolean>
    ) {
    }
}
