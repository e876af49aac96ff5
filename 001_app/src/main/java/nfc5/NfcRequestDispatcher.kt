/*
 * Adapts a nullable EventRequestBase to ServiceBridgeApi by forwarding readiness, shutdown and
 * plain dispatches to it. With no service, these return false, do nothing or return an empty
 * array. The bundle variants are empty regardless.
 */
package nfc5

import android.os.Bundle
import app.dispatch.EventRequestBase
import app.dispatch.ServiceBridgeApi
import com.oplus.pantaconnect.service.CallbackWithBundle

class NfcRequestDispatcher(
    private val service: EventRequestBase?
) : ServiceBridgeApi {

    /**
     * Read once at construction, and empty when there is no service.
     */
    private val tag = service?.let { it.serviceName } ?: ""

    override val serviceName: String get() = tag

    override suspend fun awaitReady(): Boolean {
	service ?: return false
	return service.awaitReady()
    }

    override suspend fun shutdown() {
	service?.shutdown()
    }

    /**
     * Status updates are ignored.
     */
    override fun setStatus(status: Int) {}

    override fun dispatchAsync(
	action: String,
	key: String,
	data: ByteArray,
	callback: (String, ByteArray) -> Boolean
    ) {
	service?.dispatchAsync(action, key, data, callback)
    }

    override fun dispatchSync(action: String, key: String, data: ByteArray): ByteArray {
        // Returns an empty array when there is no service or it returns null.
        return service?.dispatchSync(action, key, data) ?: ByteArray(0)
    }

    /**
     * Does nothing, and the callback is never invoked.
     */
    override fun dispatchBundle(
	action: String,
	key: String,
	data: ByteArray,
	bundle: Bundle,
	callback: CallbackWithBundle
    ) {}

    override fun dispatchAsyncBundle(
	action: String,
	key: String,
	data: ByteArray,
	bundle: Bundle,
	callback: (String, ByteArray) -> Boolean
    ) {}

    override fun dispatchSyncBundle(
	action: String,
	key: String,
	data: ByteArray,
	bundle: Bundle
    ): ByteArray = ByteArray(0)

}
