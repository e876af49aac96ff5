/*
 * Answers "isShareAvailable" by decoding a share agent from the payload, asking
 * RealShareServer.isShareAvailable about it, and serializing the answer. handleRequest assumes
 * protobuf. handleRequestWithBundle picks JSON or protobuf from the bundle's "serialization_type",
 * defaulting to protobuf. A null payload, a null answer or a failed serialization returns an
 * InternalSealedResult with code 104.
 */
package app.nfc.share

import android.os.Bundle
import app.card.ClientEvent
import app.dispatch.RequestHandler
import app.logging.ServiceLogger
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toInternalShareAgent
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.InternalShareRegisterParams

class ShareAvailableProcessor : RequestHandler {
    override val method: String = "isShareAvailable"
    val handler = RealShareServer()

    override suspend fun handleRequest(
        caller: String,
        payload: ByteArray?
    ): ByteArray {
        payload?.let {
            // This is the same ClientEvent-to-agent conversion that RegisterShareAgentProcessor
            // applies before registering.
            val params = ClientEvent.parseFrom(it).toInternalShareAgent()
            RealShareServer.isShareAvailable(params)?.serialize(SerializationType.PROTOBUF)?.also {
                return it
            }
        }
        return InternalSealedResult(104)
            .serialize(SerializationType.PROTOBUF)!!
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
        // The chosen type is logged before parsing, so a bad payload can be matched to its format.
        ServiceLogger.logInfo(
            "ShareServer",
            "$method process: serializationType = $serializationType"
        )
        payload?.let {
            when (serializationType) {
                // JSON payloads decode into InternalShareRegisterParams, the type registration
                // also uses.
                SerializationType.JSON.value -> it.toString(Charsets.UTF_8).fromJson<InternalShareRegisterParams>().let { params ->
                    RealShareServer.isShareAvailable(params)?.serialize(SerializationType.JSON)
                }

                SerializationType.PROTOBUF.value -> ClientEvent.parseFrom(it).toInternalShareAgent().let { params ->
                    RealShareServer.isShareAvailable(params)?.serialize(SerializationType.PROTOBUF)
                }

                else -> {
                    // Unknown types skip the availability check and return code 104.
                    InternalSealedResult(104).serialize(serializationType.toSerializationType())
                }
            }
        }?.also {
            return it
        }

        return InternalSealedResult(104).serialize(serializationType.toSerializationType())!!
    }
}
