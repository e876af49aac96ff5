/*
 * Handles "removeSubscriber". The DataBusOption decoded from the payload names a pid, client id
 * and topic, the shared service removes that subscriber, and its SealedResult goes back as bytes.
 */
package app.databus2

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.peldato.sdk.DataBusOption

class RemoveSubscriberProcessor : RequestHandler {
    override val method: String
        get() = "removeSubscriber"

    override suspend fun handleRequest(
        id: String?,
        data: ByteArray?,
    ): ByteArray? {
        // Without data there is nothing to decode, so an empty reply is returned.
        data ?: return ByteArray(0)
        val param = DataBusOption.parseFrom(data)

        val topic = param.topic
        val clientId = param.clientId
        val pid = param.pid

        val builder = ServiceLocator.dataBusService.removeSubscriber(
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
