/*
 * Serves "getLocalDisplayDeviceInfo" only through handleStreamRequest. That method passes the
 * caller's onChunk callback to the shared provider, so any display data reaches the caller through
 * the callback. Every byte-array entry point returns an empty array.
 */
package device.info2

import android.os.Bundle
import app.dispatch.StreamRequestHandler

internal class GetDisplayDeviceInfoProcessor : StreamRequestHandler {
    override val method: String
        get() = "getLocalDisplayDeviceInfo"

    /**
     * Plain requests get an empty result, so callers need the stream path to get data for this
     * method.
     */
    override suspend fun handleRequest(requestName: String, payload: ByteArray): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        requestName: String,
        payload: ByteArray,
        extras: Bundle,
    ): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        requestName: String, payload: ByteArray, onChunk: (String, ByteArray) -> Boolean
    ): ByteArray {
        LocalDeviceInfoProcessors.provider.getLocalDisplayDeviceInfo(onChunk)
        // The return value carries nothing; the only output is what the provider sends through
        // onChunk.
        return ByteArray(0)
    }


    /**
     * Like the other non-stream entry points, this does nothing.
     */
    override suspend fun handleBundleRequest(
        payload: ByteArray, extras: Bundle, onChunk: (String, ByteArray) -> Boolean
    ) {
    }

    override suspend fun handleBundleStream(
        payload: ByteArray, onStream: (String, ByteArray, Bundle) -> Boolean
    ) {
    }

}
