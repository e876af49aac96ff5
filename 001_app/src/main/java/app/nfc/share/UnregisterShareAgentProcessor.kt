/*
 * Handles "unregisterShareAgent" by decoding a share agent from the payload, calling
 * RealShareServer.shareOff, and serializing the result. handleRequest assumes protobuf ClientEvent
 * input. handleRequestWithBundle uses the bundle's "serialization_type" to choose JSON or
 * protobuf. Null payloads, null results and null serializations fall back to code 104.
 */
package app.nfc.share

import android.os.Bundle
import app.card.ClientEvent
import app.dispatch.RequestHandler
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toInternalShareAgent
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.InternalShareRegisterParams

class UnregisterShareAgentProcessor : RequestHandler {
    override val method: String = "unregisterShareAgent"
    val handler = RealShareServer()

    override suspend fun handleRequest(
        caller: String,
        payload: ByteArray?
    ): ByteArray {
        payload?.let {
            val params = ClientEvent.parseFrom(it).toInternalShareAgent()
            // A null from shareOff or serialize drops through to the code 104 reply.
            RealShareServer.shareOff(params)?.serialize(SerializationType.PROTOBUF)?.also {
                return it
            }
        }
        return InternalSealedResult(104).serialize(SerializationType.PROTOBUF)!!
    }

    override suspend fun handleRequestWithBundle(
        caller: String,
        payload: ByteArray?,
        bundle: Bundle
    ): ByteArray {
        val serializationType: String = bundle.getString(
            "serialization_type",
            SerializationType.PROTOBUF.value
        )

        // JSON input decodes into InternalShareRegisterParams, the same shape used when
        // registering. Protobuf input goes through the same ClientEvent conversion.
        payload?.let {
            when (serializationType) {
                SerializationType.JSON.value -> it.toString(Charsets.UTF_8).fromJson<InternalShareRegisterParams>().let { params ->
                    RealShareServer.shareOff(params)?.serialize(SerializationType.JSON)
                }

                SerializationType.PROTOBUF.value -> ClientEvent.parseFrom(it).toInternalShareAgent().let { params ->
                    RealShareServer.shareOff(params)?.serialize(SerializationType.PROTOBUF)
                }

                else -> {
                    // An unsupported type leaves the agent registered and returns code 104.
                    InternalSealedResult(104).serialize(serializationType.toSerializationType())
                }
            }
        }?.also {
            return it
        }

        return InternalSealedResult(104).serialize(serializationType.toSerializationType())!!
    }
}
