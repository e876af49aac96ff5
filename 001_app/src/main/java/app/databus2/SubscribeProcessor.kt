/*
 * Handles the "subscribe" stream request. It decodes the payload into a DataBusOption and uses its
 * pid and client id to register the caller's callback with the shared service's subscribe. The
 * plain and bundle request methods do nothing and return either nothing or an empty array.
 */
package app.databus2

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import com.oplus.peldato.sdk.DataBusOption

class SubscribeProcessor : StreamRequestHandler {

    override val method: String
        get() = "subscribe"

    override suspend fun handleBundleStream(
        payload: ByteArray,
        callback: (String, ByteArray, Bundle) -> Boolean,
    ) {
    }

    override suspend fun handleStreamRequest(
        id: String,
        payload: ByteArray,
        callback: (String, ByteArray) -> Boolean,
    ): ByteArray {
        val option = DataBusOption.parseFrom(payload)
        // the topic is read but not passed on
        option.topic
        val clientId = option.clientId
        val pid = option.pid
        // The reply below is always an empty array, whatever subscribe does with the callback.
        ServiceLocator.dataBusService.subscribe(pid, clientId, callback)
        return ByteArray(0)
    }

    override suspend fun handleRequest(
        id: String?,
        data: ByteArray?,
    ): ByteArray? {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        id: String?,
        data: ByteArray?,
        bundle: Bundle?,
    ): ByteArray? {
        return ByteArray(0)
    }

    override suspend fun handleBundleRequest(
        data: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean,
    ) {
    }
}
