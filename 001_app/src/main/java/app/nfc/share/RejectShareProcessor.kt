/*
 * Handles "rejectShare" by turning the payload into reject parameters that hold a client and a
 * reason, passing them to RealShareServer.rejectShare, and serializing the result back.
 * handleRequest always assumes a protobuf ClientErrorReport. handleRequestWithBundle reads
 * "serialization_type" from the bundle and defaults to protobuf. A null payload, a null result or
 * a null serialization all end in an InternalSealedResult with code 104.
 */
package app.nfc.share

import android.os.Bundle
import app.card.ClientErrorReport
import app.dispatch.RequestHandler
import app.logging.ServiceLogger
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.service.serialization.toShareAgentClient
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.InternalSealedResult

class RejectShareProcessor : RequestHandler {
    val handler = RealShareServer()
    override val method: String = "rejectShare"

    override suspend fun handleRequest(
        caller: String,
        payload: ByteArray?
    ): ByteArray {
        payload?.let {
            ServiceLogger.logInfo("ShareServer", "RejectShareProcessor: $caller")
            // The protobuf report supplies both fields: its client is converted with
            // toShareAgentClient, and its reason is passed through unchanged.
            val clientError = ClientErrorReport.parseFrom(payload)
            val params = InternalRejectShareParams(
                clientError.client.toShareAgentClient(),
                clientError.reason
            )
            // A null from rejectShare or from serialize falls through to the code 104 reply.
            RealShareServer.rejectShare(params)?.serialize(SerializationType.PROTOBUF)?.also {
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
                // A JSON payload is decoded as UTF-8 directly into InternalRejectShareParams, so
                // no client conversion happens on this path.
                SerializationType.JSON.value -> it.toString(Charsets.UTF_8).fromJson<InternalRejectShareParams>().let { params ->
                    RealShareServer.rejectShare(params)?.serialize(SerializationType.JSON)
                }

                SerializationType.PROTOBUF.value -> ClientErrorReport.parseFrom(it).let { clientError ->
                    InternalRejectShareParams(
                        clientError.client.toShareAgentClient(),
                        clientError.reason
                    ).let { params ->
                        RealShareServer.rejectShare(params)?.serialize(SerializationType.PROTOBUF)
                    }
                }

                else -> {
                    // For an unknown type no reject is attempted, and code 104 is encoded with
                    // whatever toSerializationType yields for that string.
                    InternalSealedResult(104).serialize(serializationType.toSerializationType())
                }
            }
        }?.also {
            return it
        }

        return InternalSealedResult(104).serialize(serializationType.toSerializationType())!!
    }
}
