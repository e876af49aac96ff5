/*
 * Handles "connectCompatAccessory" requests by parsing the payload as ConnectAccessoryParam and
 * returning the server's answer as bytes.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.ConnectAccessoryParam

internal class CompatAccessoryProcessor : RequestHandler {
    override val method: String
        get() = "connectCompatAccessory"

    override suspend fun handleRequest(requestId: String, data: ByteArray?): ByteArray {
        // A null payload returns an empty byte array without calling the server.
        return data?.let {
            ServerHolder.server.connectCompatAccessory(
                ConnectAccessoryParam.parseFrom(
                    it
                )
            ).toByteArray()
        } ?: byteArrayOf()
    }

    /**
     * The bundle variant ignores its input and returns an empty array.
     */
    override suspend fun handleRequestWithBundle(requestId: String, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }

}
