/*
 * Turns raw-channel bytes into stream callbacks. Each call copies the bytes into a serialized
 * BYTES RawConnectionPayload and sends it under key, then completes whatever Boolean the receiver
 * returns.
 */
package app.connection.server

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.RawConnectionPayload

class RawPayloadForwardCoroutine(private val key: String,
                                 private val payloadReceiver: (String, ByteArray?) -> Boolean) : suspend (ByteArray) -> Unit {
    override suspend fun invoke(bytes: ByteArray) {
        payloadReceiver.invoke(key, RawConnectionPayload.newBuilder()
            .setType(InternalPayloadType.BYTES)
            .setData(ByteString.copyFrom(bytes))
            .build().toByteArray())
    }

}
