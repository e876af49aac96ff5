package app.accountconfig

import android.os.Bundle
import app.dispatch.StreamRequestHandler

class AccountLoginStatusProcessor : StreamRequestHandler {
    override fun getMethod() = "queryAccountLoginStatus"
    /**
     * The bundle-stream path is not served for this method.
     */
    override fun handleBundleStream(data: ByteArray, callbackInvoker: Function3<String, ByteArray, Bundle, *>): Any = ByteArray(0)

    /**
     * The status is pushed through sender inside queryLoginStatus; the returned empty array
     * carries no result.
     */
    override suspend fun handleStreamRequest(method: String, data: ByteArray, sender: (String, ByteArray) -> Boolean): ByteArray {
        AccountServiceHolder.server.queryLoginStatus(sender)
        return ByteArray(0)
    }

    override fun handleBundleRequest(data: ByteArray, bundle: Bundle, callbackInvoker: Function2<*, *, *>): Any = ByteArray(0)

    override suspend fun handleRequest(method: String, data: ByteArray) = ByteArray(0)

    override suspend fun handleRequestWithBundle(method: String, data: ByteArray, bundle: Bundle) = ByteArray(0)
}
