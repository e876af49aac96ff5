/*
 * Handles "unregisterP2PPhysicalCallback": a non-null payload is parsed as an InternalAgentClient
 * and passed to the route service's unregisterPhysicalCallback.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient

class UnregisterP2PPhysicalCallbackProcessor : RequestHandler {
    override val method: String = "unregisterP2PPhysicalCallback"

    override suspend fun handleRequest(
        clientPid: String?,
        payload: ByteArray?
    ): ByteArray {
        if (payload != null) {
            val internalAgentClient = InternalAgentClient.parseFrom(payload)
            val deviceServer = ServerHolder.server
                deviceServer.getRouteService().unregisterPhysicalCallback(internalAgentClient)
                // A constant true is logged and sealed as a success, so the reply does not depend
                // on what unregisterPhysicalCallback did; exceptions thrown while parsing or
                // unregistering propagate out instead.
                return true.logConnectionResult("ConnResults").fold(
                    onSuccess = {
                        sealedResultSuccess()
                    },
                    onFailure = {
                        it.sealedResultError(ChannelType.CONNECTION)
                    }
                )
            }
        // A null payload gets an empty array rather than a sealed result.
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(clientPid: String?, payload: ByteArray?, extras: Bundle?): ByteArray = byteArrayOf()
}
