/*
 * Turns stream transfer events into serialized PAYLOAD_RECEIVE AgentEvents for one fixed device
 * id. Each onBundleEvent wraps the entity's transactionId and status in a STREAM
 * InternalPayloadBuffer. It then passes the device id, the event bytes and the original bundle to
 * the invoker, and ignores the invoker's Boolean result.
 */
package app.connection.server

import android.os.Bundle
import callbacks3.BundleEventListener
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType
import datatrans.transport.StreamTransInfoEntity

class PayloadEventListener(
    private val invoker: Function3<String?, ByteArray, Bundle, Boolean>,
    private val deviceId: String
) : BundleEventListener {
    override fun onBundleEvent(info: StreamTransInfoEntity, bundle: Bundle) {
        val status = AgentEvent.newBuilder()
            .setType(AgentEvent.EventType.PAYLOAD_RECEIVE)
            .setPayload(
                InternalPayloadBuffer.newBuilder()
                    .setType(InternalPayloadType.STREAM)
                    .setId(info.transactionId)
                    .setStatus(info.status)
                    .build()
            )
            .build()

        invoker.invoke(deviceId, status.toByteArray(), bundle)
    }
}
