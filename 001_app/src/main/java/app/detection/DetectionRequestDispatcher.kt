/*
 * Adapts an optional DetectionFeature to ServiceBridgeApi by forwarding async and sync dispatch,
 * shutdown and the readiness wait to it. When the feature is null, each of these does nothing or
 * returns an empty result. The Bundle-based calls and setStatus ignore their input.
 */
package app.detection

import android.os.Bundle
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle
import detection.core.DetectionFeature

// 该类用来对DetectionService 对外提供服务的接口拉通
class DetectionRequestDispatcher(private val coreDispatch: DetectionFeature?) : ServiceBridgeApi {

    /**
     * Fixed at construction from the feature's name, so a null feature gives an empty service
     * name.
     */
    private val requestId: String = coreDispatch?.name ?: ""

    override val serviceName: String get() = requestId

    override fun dispatchAsync(
        requestId: String,
        action: String,
        data: ByteArray,
        callback: (String, ByteArray) -> Boolean
    ) {
        coreDispatch?.dispatchAsync(requestId, action, data, callback)
    }

    /**
     * Without a feature the caller gets an empty array rather than null.
     */
    override fun dispatchSync(requestId: String, action: String, data: ByteArray): ByteArray =
        coreDispatch?.dispatchSync(requestId, action, data) ?: ByteArray(0)

    override suspend fun shutdown() {
        coreDispatch?.shutdown()
    }

    override suspend fun awaitReady(): Boolean {
        // With no feature this reports false at once. Otherwise it suspends in the feature's
        // awaitReady and then reports true.
        if (coreDispatch == null) return false
        coreDispatch.awaitReady()
        return true
    }

    override fun setStatus(state: Int) {}

    override fun dispatchBundle(
        requestId: String,
        action: String,
        data: ByteArray,
        extras: Bundle,
        callback: CallbackWithBundle
    ) {}

    override fun dispatchSyncBundle(requestId: String, action: String, data: ByteArray, extras: Bundle): ByteArray =
        ByteArray(0)

    override fun dispatchAsyncBundle(
        requestId: String,
        action: String,
        data: ByteArray,
        extras: Bundle,
        callback: (String, ByteArray) -> Boolean
    ) {}
}
