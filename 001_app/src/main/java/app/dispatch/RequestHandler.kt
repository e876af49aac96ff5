package app.dispatch

import android.os.Bundle

interface RequestHandler {
    val method: String

    /**
     * Plain variant returns one byte array. The bundle variant also receives request extras.
     */
    suspend fun handleRequest(
        requestName: String,
        payload: ByteArray
    ): ByteArray

    suspend fun handleRequestWithBundle(
        requestName: String,
        payload: ByteArray,
        bundle: Bundle
    ): ByteArray
}
