package app.dispatch

import android.os.Bundle
import app.contract.ServiceException
import com.google.protobuf.InvalidProtocolBufferException

/**
 * The dispatch continuations check for this subtype with an is-check and call the callback-based
 * methods below instead of the plain RequestHandler ones.
 */
internal interface StreamRequestHandler : RequestHandler {
    @Throws(ServiceException::class, InvalidProtocolBufferException::class)
    suspend fun handleStreamRequest(
        requestName: String,
        payload: ByteArray,
        callback: (String, ByteArray) -> Boolean,
    ): ByteArray

    @Throws(InvalidProtocolBufferException::class)
    suspend fun handleBundleStream(
        payload: ByteArray,
        callback: (String, ByteArray, Bundle) -> Boolean
    )

    @Throws(InvalidProtocolBufferException::class)
    suspend fun handleBundleRequest(
        payload: ByteArray,
        bundle: Bundle,
        callback: (String, ByteArray) -> Boolean
    )
}
