/*
 * Handles "resumeShare" by building InternalResumeShareParams from the payload, calling
 * RealShareServer.resumeShare, and serializing the result. handleRequest only accepts a protobuf
 * ClientData. handleRequestWithBundle chooses between JSON and protobuf using the bundle's
 * "serialization_type", which defaults to protobuf. Any null along the way, whether payload,
 * result or serialized bytes, produces an InternalSealedResult with code 104.
 */
package app.nfc.share

import android.os.Bundle
import app.card.ClientData
import app.dispatch.RequestHandler
import app.logging.ServiceLogger
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.service.serialization.toShareAgentClient
import com.oplus.interconnect.share.sdk.InternalResumeShareParams
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.toData

class ResumeShareProcessor : RequestHandler {
    val handler = RealShareServer()
    override val method: String = "resumeShare"

    override suspend fun handleRequest(
        caller: String,
        payload: ByteArray?
    ): ByteArray {
        payload?.let {
            ServiceLogger.logInfo("ShareServer", "ResumeShareProcessor: $caller")
            // The protobuf ClientData carries the client, converted with toShareAgentClient, and a
            // data field, converted with toData. Both must be present to build the params.
            val clientData = ClientData.parseFrom(payload)
            val params = InternalResumeShareParams(
                clientData.client.toShareAgentClient(),
                clientData.data.toData()
            )
            // If resumeShare or serialize yields null, execution continues to the code 104 reply.
            RealShareServer.resumeShare(params)?.serialize(SerializationType.PROTOBUF)?.also {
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

        payload?.let {
            when (serializationType) {
                // JSON payloads are read as UTF-8 and mapped straight onto
                // InternalResumeShareParams, bypassing both conversions.
                SerializationType.JSON.value -> it.toString(Charsets.UTF_8).fromJson<InternalResumeShareParams>().let { params ->
                    RealShareServer.resumeShare(params)?.serialize(SerializationType.JSON)
                }

                SerializationType.PROTOBUF.value -> ClientData.parseFrom(it).let { clientData ->
                    InternalResumeShareParams(
                        clientData.client.toShareAgentClient(),
                        clientData.data.toData()
                    ).let { params ->
                        RealShareServer.resumeShare(params)?.serialize(SerializationType.PROTOBUF)
                    }
                }

                else -> {
                    // An unrecognised type never reaches resumeShare; only code 104 is sent back
                    // in that type's encoding.
                    InternalSealedResult(104).serialize(serializationType.toSerializationType())
                }
            }
        }?.also {
            return it
        }

        // This line is also reached when the payload is null or when a branch above yields null.
        return InternalSealedResult(104).serialize(serializationType.toSerializationType())!!
    }
}
