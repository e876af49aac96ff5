/*
 * Adapts an optional ServiceRequestDispatcher to ServiceBridgeApi and answers with defaults when
 * it is null: an empty tag, false, Unit or an empty byte array. For the name, readiness and
 * shutdown, a non-null delegate must be a TransportRequestDispatcherImpl because it is cast to
 * that type. The plain sync and async dispatch calls go to the delegate directly. The bundle
 * variants and setStatus never touch the delegate.
 */
package datatrans.transport

import android.os.Bundle
import app.dispatch.ServiceBridgeApi
import app.dispatch.ServiceRequestDispatcher
import com.oplus.pantaconnect.service.CallbackWithBundle

/** Null-safe wrapper of [TransportRequestDispatcherImpl]. */
class TransportRequestDispatcher(
  private val delegate: ServiceRequestDispatcher?
) : ServiceBridgeApi {

  /**
   * Computed once at construction, so serviceName returns this fixed value.
   */
  private val tag = when (delegate) { null -> ""
    else -> (delegate as TransportRequestDispatcherImpl).let { it.name }
  }

  /**
   * Calls create directly, which reruns the whole startup sequence on each call.
   */
  override suspend fun awaitReady() = when (delegate) { null -> false
    else -> (delegate as TransportRequestDispatcherImpl).let { it.create() }
  }

  override suspend fun shutdown() = when (delegate) { null -> Unit
    else -> (delegate as TransportRequestDispatcherImpl).let { it.shutdown() }
  }

  override fun setStatus(connectionStatus: Int) {}

  /**
   * A null reply from the delegate also becomes an empty array.
   */
  override fun dispatchSync(
    channelName: String, pkg: String, payload: ByteArray) =  when (delegate) { null -> ByteArray(0)
    else -> delegate.dispatchSync(channelName, pkg, payload) ?: ByteArray(0)
  }

  override fun dispatchAsync(
    channelName: String, pkg: String, payload: ByteArray, callback: ((String, ByteArray) -> Boolean)) = when (delegate) { null -> Unit
    else -> delegate.dispatchAsync(channelName, pkg, payload, callback)
  }

  /**
   * Ignores the delegate and always returns an empty array.
   */
  override fun dispatchSyncBundle(channelName: String, pkg: String, payload: ByteArray, data: Bundle) = ByteArray(0)

  override fun dispatchAsyncBundle(
      channelName: String, pkg: String, payload: ByteArray, data: Bundle, callback: ((String, ByteArray) -> Boolean)) {}

  override fun dispatchBundle(
      channelName: String, pkg: String, payload: ByteArray, data: Bundle, callback: CallbackWithBundle) {}

  override val serviceName get() = tag
}
