/*
 * Handles the "registerShareAgent" request by decoding a share agent from the payload and
 * registering it with the shared RealShareServer. The agent is registered together with a
 * ResponseWrapper around the caller's stream callback, and the serialized registration result is
 * returned. Only the two stream entry points do any work; the plain, bundle and extended entry
 * points return an empty byte array. The reply and the listener use the same serialization type. A
 * missing payload or a null serialization falls back to an InternalSealedResult with code 104.
 */
package app.nfc.share

import android.os.Bundle
import app.card.ClientEvent
import app.dispatch.StreamRequestHandler
import app.logging.ServiceLogger
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toInternalShareAgent
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.InternalShareRegisterParams

class RegisterShareAgentProcessor : StreamRequestHandler {
    /**
     * The holder's process-wide instance is used, so agents registered here live in the same
     * RealShareServer that ShareProcessorHolder exposes.
     */
    private val registrar = ShareProcessorHolder.instance
    override val method: String = "registerShareAgent"

    override suspend fun handleRequest(
        caller: String,
        payload: ByteArray?
    ): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        caller: String,
        payload: ByteArray?,
        bundle: Bundle
    ): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        caller: String,
        payload: ByteArray?,
        streamCallback: (String, ByteArray) -> Boolean
    ): ByteArray {
        // A null payload skips registration entirely and goes straight to the code 104 reply
        // below.
        payload?.let {
            val agent = ClientEvent.parseFrom(it).toInternalShareAgent()
            val shareListener: ResponseWrapper = ResponseWrapper(
                streamCallback,
                SerializationType.PROTOBUF
            )
            // If serialize returns null, control falls through to the code 104 reply rather than
            // returning an empty array.
            registrar.register(agent, shareListener).serialize(SerializationType.PROTOBUF)?.also {
                return it
            }
        }
        return InternalSealedResult(104).serialize(SerializationType.PROTOBUF)!!
    }

    override fun handleBundleStream(
        payload: ByteArray?,
        bundle: Bundle,
        streamCallback: (String, ByteArray) -> Boolean
    ): Any {
        // The bundle's "serialization_type" decides how the payload is parsed and how both the
        // reply and the listener encode data; when absent it defaults to protobuf.
        val serializationType: String = bundle.getString(
            "serialization_type",
            SerializationType.PROTOBUF.value
        )
        ServiceLogger.logInfo("ShareServer", "share process: serializationType = $serializationType")
        payload?.let {
            when (serializationType) {
                // For example, a bundle carrying the JSON type value makes the UTF-8 payload parse
                // as InternalShareRegisterParams, builds a JSON listener, and returns the result
                // as JSON bytes.
                SerializationType.JSON.value -> it.toString(Charsets.UTF_8).fromJson<InternalShareRegisterParams>().let { params ->
                    val shareListener: ResponseWrapper = ResponseWrapper(
                        streamCallback,
                        SerializationType.JSON
                    )
                    registrar.register(params, shareListener).serialize(SerializationType.JSON)
                }

                SerializationType.PROTOBUF.value -> ClientEvent.parseFrom(it).toInternalShareAgent().let { params ->
                    val shareListener: ResponseWrapper = ResponseWrapper(
                        streamCallback,
                        SerializationType.PROTOBUF
                    )
                    registrar.register(params, shareListener).serialize(SerializationType.PROTOBUF)
                }

                else -> {
                    // An unrecognised type skips registration and answers code 104, encoded
                    // through toSerializationType of that same string.
                    InternalSealedResult(104).serialize(serializationType.toSerializationType())
                }
            }
        }?.also {
            return it
        }

        return InternalSealedResult(104).serialize(serializationType.toSerializationType())!!
    }

    override fun handleExtendedStream(
        payload: ByteArray?,
        streamCallback: (String, ByteArray, Bundle) -> Boolean
    ): Any {
        return ByteArray(0)
    }
}
