/*
 * Handles "registerShareOperationCallback" by wrapping the caller's stream callback in a
 * ResponseWrapper and handing it to RealShareServer.shareCallback, then replying with an
 * InternalSealedResult of code 0. Only handleStreamRequest and handleBundleStream act; the other
 * entry points return an empty byte array. The listener is always built with the same
 * serialization type as the reply, so later stream messages match the reply's encoding.
 */
package app.nfc.share

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import app.logging.ServiceLogger
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.share.sdk.InternalSealedResult

class ShareOperationCallbackProcessor : StreamRequestHandler {
    val handler = RealShareServer()
    override val method: String = "registerShareOperationCallback"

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
        ServiceLogger.logInfo("ShareServer", "RegisterShareOperationProcessor")
        // The payload is never read on this path, and registration plus the code 0 reply happen
        // unconditionally in protobuf.
        val shareListener: ResponseWrapper = ResponseWrapper(
            streamCallback,
            SerializationType.PROTOBUF
        )
        RealShareServer.shareCallback(shareListener)
        return InternalSealedResult(0).serialize(SerializationType.PROTOBUF)!!
    }

    override fun handleBundleStream(
        payload: ByteArray?,
        bundle: Bundle,
        streamCallback: (String, ByteArray) -> Boolean
    ): Any {
        val serializationType: String = bundle.getString(
            "serialization_type",
            SerializationType.PROTOBUF.value
        )

        // The payload's contents are unused here, but a null payload still skips registration and
        // yields code 104.
        payload?.let {
            when (serializationType) {
                SerializationType.JSON.value -> ResponseWrapper(
                    streamCallback,
                    SerializationType.JSON
                ).let { listener ->
                    RealShareServer.shareCallback(listener)
                    // Code 0 is returned once the JSON listener has been handed over.
                    InternalSealedResult(0).serialize(SerializationType.JSON)
                }

                SerializationType.PROTOBUF.value -> ResponseWrapper(
                    streamCallback,
                    SerializationType.PROTOBUF
                ).let { listener ->
                    RealShareServer.shareCallback(listener)
                    InternalSealedResult(0).serialize(SerializationType.PROTOBUF)
                }

                else -> {
                    // An unknown type registers no listener and answers code 104.
                    InternalSealedResult(104).serialize(serializationType.toSerializationType())
                }
            }
        }?.also {
            return it
        }

        return InternalSealedResult(104).serialize(serializationType.toSerializationType())!!
    }

    /**
     * Extended streams are not handled; callers get an empty array back.
     */
    override fun handleExtendedStream(
        payload: ByteArray?,
        streamCallback: (String, ByteArray, Bundle) -> Boolean
    ): Any {
        return ByteArray(0)
    }

}
