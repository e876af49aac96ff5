/*
 * Adapts an optional LogRequestBase delegate to ServiceBridgeApi. Lifecycle calls cast the
 * delegate to EventTrackDispatcher, plain sync and async dispatches pass straight to it, and the
 * bundle variants do nothing.
 */
package statistics

import android.os.Bundle
import com.oplus.pantaconnect.service.CallbackWithBundle
import app.dispatch.LogRequestBase
import app.dispatch.ServiceBridgeApi

class StatisticsRequestDispatcher(val delegate: LogRequestBase?) : ServiceBridgeApi {
    /**
     * Computed once at construction; a non-null delegate of another type throws ClassCastException
     * here.
     */
    override val serviceName: String =
        if (delegate != null) (delegate as EventTrackDispatcher).name else ""

    /**
     * Returns true once the delegate's awaitReady has run, whatever it returned, and false when
     * there is no delegate.
     */
    override suspend fun awaitReady(): Boolean {
        return if (delegate != null) {
            (delegate as EventTrackDispatcher).awaitReady()
            true
        } else {
            false
        }
    }

    override suspend fun shutdown() {
        if (delegate != null) {
            (delegate as EventTrackDispatcher).shutdown()
        }
    }

    override fun setStatus(status: Int) {
    }

    override fun dispatchBundle(
        route: String,
        method: String,
        msg: ByteArray,
        bundle: Bundle,
        callback: CallbackWithBundle
    ) {
    }

    override fun dispatchSyncBundle(
        route: String,
        method: String,
        msg: ByteArray,
        bundle: Bundle
    ): ByteArray = ByteArray(0)

    override fun dispatchAsyncBundle(
        route: String,
        method: String,
        msg: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean
    ) {
    }

    override fun dispatchAsync(route: String, method: String, msg: ByteArray, callback: (String, ByteArray) -> Boolean) {
        delegate?.dispatchAsync(route, method, msg, callback)
    }

    /**
     * Without a delegate, or when it answers null, callers get an empty array.
     */
    override fun dispatchSync(route: String, method: String, msg: ByteArray): ByteArray {
        return delegate?.dispatchSync(route, method, msg) ?: ByteArray(0)
    }
}
