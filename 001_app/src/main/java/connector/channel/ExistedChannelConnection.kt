/*
 * Wraps an already open channel to one device address as a Connector2. Outgoing payloads go to the
 * injected sender with the type byte as hex, and incoming bytes from onPayloadReceived go to
 * registered receivers. Bytes that arrive before any receiver is registered are queued and handed,
 * each in its own coroutine, to the first receiver that registers. Both paths lock
 * pendingPayloads, so a payload is either queued or delivered and not lost between the check and
 * the add. Most listener and lifecycle hooks do nothing; close empties both receivers and the
 * queue.
 */
package connector.channel

import app.common.AppUtils
import app.caltavo.PairReceiver
import app.logging2.TaggedLogger
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

class ExistedChannelConnection(
    override val address: String,
    private val scope: CoroutineScope,
    private val payloadSender: (deviceId: String, type: String, payload: ByteArray) -> Unit
) : Connector2, AutoCloseable {
    private val log = TaggedLogger("existed channel", "ExistedChannelConnection")

    override val linkType: DeviceInfo2.LinkType
        get() = DeviceInfo2.LinkType.WLAN

    override fun startListening() {}

    override fun connect() {} // do nothing

    override fun close() {
        log.info("object close.")
        receivers.clear()
        pendingPayloads.clear()
    }

    private val receivers = CopyOnWriteArrayList<suspend (Payload2) -> Unit>()

    override fun setStatusListener(listener: PayloadReceiverAdapter) {}

    override fun setDataHandler(code: Int, options: ConnectorOptions) {}

    override fun setProgressListener(listener: PairReceiver) {}

    override fun setEventListener(listener: PayloadReceiverRemover) {}

    // Payloads that arrive before any receiver is registered are kept here until one registers.
    private val pendingPayloads = LinkedBlockingQueue<ByteArray>()

    override fun observePayloads(receiver: suspend (Payload2) -> Unit) {
        log.debug("registerPayloadReceiver")
        synchronized(pendingPayloads) {
            receivers.add(receiver)
            while (pendingPayloads.isNotEmpty()) {
                // poll returns null only if the queue emptied after the check; continue then
                // re-tests the loop condition.
                val payload: ByteArray = pendingPayloads.poll() ?: continue
                scope.launch {
                    receiver(Payload2((-1).toByte(), payload))
                }
            }
        }
    }

    override fun send(payload: Payload2) {
        val data = payload.data
        log.info("sendPayload(size:${data.size})")
        val type = AppUtils.byteToHex(payload.type)
        payloadSender(address, type, data)
    }

    suspend fun onPayloadReceived(data: ByteArray) {
        log.debug("onPayloadReceived(size:${data.size})")
        synchronized(pendingPayloads) {
            if (receivers.isEmpty()) {
                log.debug("receivers is empty, enqueue")
                pendingPayloads.offer(data)
                return
            }
        }
        // Delivery runs outside the lock, one receiver after another as each suspends in turn. The
        // list iterates over a snapshot, so receivers added meanwhile miss this payload.
        receivers.forEach { receiver -> receiver(Payload2((-1).toByte(), data)) }
    }

}
