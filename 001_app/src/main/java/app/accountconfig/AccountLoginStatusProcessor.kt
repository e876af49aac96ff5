/*
 * Handles queryAccountLoginStatus on the stream-request path by delegating to the shared
 * AccountConfigurationServer. Its other entry points do nothing or return empty arrays.
 */
package app.accountconfig

import android.os.Bundle
import app.dispatch.StreamRequestHandler

class AccountLoginStatusProcessor : StreamRequestHandler {
    override val method = "queryAccountLoginStatus"
    override suspend fun handleBundleStream(payload: ByteArray, callback: (String, ByteArray, Bundle) -> Boolean) {}

    override suspend fun handleStreamRequest(method: String, data: ByteArray, sender: (String, ByteArray) -> Boolean): ByteArray {
        AccountServiceHolder.server.queryLoginStatus(sender)
        // The empty array is not the reply, because the result has already gone out through
        // sender.
        return ByteArray(0)
    }

    override suspend fun handleBundleRequest(payload: ByteArray, bundle: Bundle, callback: (String, ByteArray) -> Boolean) {}

    override suspend fun handleRequest(method: String, data: ByteArray) = ByteArray(0)

    override suspend fun handleRequestWithBundle(method: String, data: ByteArray, bundle: Bundle) = ByteArray(0)
}
