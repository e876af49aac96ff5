/*
 * Handles the requestConnection call by decoding ConnectParams, passing them to the shared
 * server's queryExtension and returning that result serialized. A null body returns an empty
 * array, and the bundle variant always returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.ConnectParams

class RequestConnectionProcessor : RequestHandler {
    override val method: String = "requestConnection"

    override suspend fun handleRequest(callerPkg: String, data: ByteArray?): ByteArray {
        return if (data != null)
            ConnectParams.parseFrom(data).run {
                ServerHolder.server.queryExtension(this)
            }.toByteArray()
        else ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        callerPkg: String,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }

}
