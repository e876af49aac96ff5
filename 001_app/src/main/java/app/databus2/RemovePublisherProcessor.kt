/*
 * Handles "removePublisher" by decoding a DataBusOption and asking the shared service to remove
 * the publisher for its pid, client id and topic, then returns the serialized result. The bundle
 * entry point just returns an empty array.
 */
package app.databus2

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.peldato.sdk.DataBusOption

class RemovePublisherProcessor : RequestHandler {
    override val method: String
        get() = "removePublisher"
    override suspend fun handleRequest(
        id: String?,
        data: ByteArray?
    ): ByteArray? {
        data ?: return ByteArray(0)
        val param = DataBusOption.parseFrom(data)

        val topic = param.topic
        val clientId = param.clientId
        val pid = param.pid
        val builder = ServiceLocator.dataBusService.removePublisher(
            pid, clientId, topic
        )
        return builder.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        id: String?,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray? {
        return ByteArray(0)
    }
}
