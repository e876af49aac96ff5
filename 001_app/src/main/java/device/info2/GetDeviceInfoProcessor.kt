/*
 * Answers the "getDeviceInfo" request by turning the shared provider's local device info into
 * bytes. Only the plain request path does this work. The bundle and stream variants ignore their
 * inputs, and the two Unit-returning ones return without calling their callbacks.
 */
package device.info2

import android.os.Bundle
import app.dispatch.StreamRequestHandler

internal class GetDeviceInfoProcessor : StreamRequestHandler {
    /**
     * Request name this handler declares. It differs from the display handler's name.
     */
    override val method: String
        get() = "getDeviceInfo"

    /**
     * Only entry point here that returns data; the other byte-array ones return an empty array.
     */
    override suspend fun handleRequest(
        requestName: String, payload: ByteArray
    ): ByteArray = LocalDeviceInfoProcessors.provider.getLocalDeviceInfo().toByteArray()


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
        return ByteArray(0)
    }


    override suspend fun handleBundleRequest(
        payload: ByteArray, extras: Bundle, onChunk: (String, ByteArray) -> Boolean
    ) {
    }

    /**
     * Never invokes onStream, so a caller waiting for streamed items gets none.
     */
    override suspend fun handleBundleStream(
        payload: ByteArray, onStream: (String, ByteArray, Bundle) -> Boolean
    ) {
    }
}
