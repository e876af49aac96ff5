/*
 * Handles "unbindDevice" by asking the services from ServicesHolder to unbind the calling client,
 * identified by clientPid. The Int result is wrapped in a protobuf Int32Value and sealed as a
 * success, while a failure is sealed as a connection error.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.ophone.pairing.ServicesHolder
import com.google.protobuf.Int32Value

class UnbindDeviceProcessor : RequestHandler {

    override val method: String = "unbindDevice"

    override suspend fun handleRequest(
        clientPid: String?,
        payload: ByteArray?
    ): ByteArray {
        // Without a caller id there is nothing to unbind, so an empty array is returned; the
        // payload is never read.
        if (clientPid == null) return byteArrayOf()
        return ServicesHolder.getServices().unbindDevice(clientPid)
            .logConnectionResult("ConnResults")
            .fold(
                onSuccess = { result ->
                    val data = Int32Value.newBuilder()
                            .setValue(result).build()
                        .toByteString()
                    sealedResultSuccess(data)
                },
                onFailure = { error -> error.sealedResultError(ChannelType.CONNECTION) }
            )
    }

    override suspend fun handleRequestWithBundle(clientPid: String?, payload: ByteArray?, extras: Bundle?): ByteArray = byteArrayOf()
}
