package bluetooth2

import app.caltavo.PairReceiver
import app.logging2.ConnectionLog
import bluetooth3.BluetoothDevice2
import connection.connector.Connector2
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import connector.gatt.GattDataFragmentPacket
import gattserver.GattMessageData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import pair2.DeviceRole
import pair2.GattUuid
import java.util.UUID

/**
 * One GATT link, on the server side (PROVIDER, one per connected device) or on the client side
 * (SEEKER). Payloads given to send are queued on payloadChannel and written one after another
 * through sendPayloadAction, cut into fragments that fit the MTU when the peer's version is above
 * 9 (two length bytes, a header byte of type, fragmented flag and version, then the bytes).
 * Received fragments are joined by MessageReceiveCollector and handed to the payload observer.
 */
class BluetoothGattConnection(
    private val sendPayloadAction: (String, UUID, ByteArray) -> Result<Boolean>,
    val onClose: () -> Unit,
    val messageChannel: Flow<GattMessageData>?,
    val role: DeviceRole = DeviceRole.SEEKER,
    val device: BluetoothDevice2? = null,
    val mtu: Int = DEFAULT_MTU,
) : Connector2 {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Payloads waiting to be written, in send order. */
    val payloadChannel = Channel<ByteArray>(Channel.UNLIMITED)

    /** Fragments of the message being received, in arrival order. */
    val listeners = mutableListOf<GattDataFragmentPacket>()

    /** The payload observer; null until observePayloads and after close. */
    @Volatile
    var listener: (suspend (Payload2) -> Unit)? = null

    /** Completed with true once the first payload observer is set, with false on close. */
    val firstSetCompleted = CompletableDeferred<Boolean>()

    /** Completed by MessageSentCollector with the outcome of the write in flight. */
    @Volatile
    var sendResult = CompletableDeferred<Boolean>()

    /** The peer's protocol version. */
    @Volatile
    var version: Int = 0

    override val address: String
        get() = device?.getPath() ?: ""

    override val linkType: DeviceInfo2.LinkType?
        get() = null

    init {
        scope.launch { ConnectionCoroutine(this@BluetoothGattConnection).run(scope) }
    }

    override fun connect() {
    }

    override fun startListening() {
    }

    override fun close() {
        ConnectionLog.i("BluetoothGattConnectionImpl", "bluetooth gatt connection close.")
        payloadChannel.close(null)
        listeners.clear()
        listener = null
        onClose.invoke()
        scope.coroutineContext.cancel(null)
        if (firstSetCompleted.isActive) {
            ConnectionLog.w("BluetoothGattConnectionImpl", "bluetooth gatt connection close, registerFirstSet completed false.")
            firstSetCompleted.complete(false)
        }
    }

    override fun send(payload: Payload2) {
        // A typed payload's type leads its bytes, as the receiving side reads it (parseByteArrayPacket); -1 marks raw
        // bytes (an SCP packet), as a received message is handed on.
        val bytes = if (payload.type == RAW) payload.data else byteArrayOf(payload.type) + payload.data
        val result = payloadChannel.trySend(bytes)
        if (result.isFailure) {
            throw ConnectorException("gatt connection closed, send fail.")
        }
    }

    override fun observePayloads(action: suspend (Payload2) -> Unit) {
        listener = action
        firstSetCompleted.complete(true)
    }

    override fun setEventListener(listener: PayloadReceiverRemover) {
    }

    override fun setStatusListener(listener: PayloadReceiverAdapter) {
    }

    override fun setDataHandler(type: Int, options: ConnectorOptions) {
    }

    override fun setProgressListener(listener: PairReceiver) {
    }

    /**
     * Hands a whole received message to the payload observer, in arrival order: the observer runs here up to its
     * first suspension.
     */
    fun onMessageReceiveComplete(role: DeviceRole, payload: ByteArray) {
        ConnectionLog.info("BluetoothGattConnectionImpl", "receive payload complete, role: $role, size: ${payload.size}")
        val observer = listener ?: return
        scope.launch(start = CoroutineStart.UNDISPATCHED) { observer(Payload2(-1, payload)) }
    }

    /**
     * Writes one payload, fragment by fragment, each after the previous write was confirmed.
     */
    suspend fun sendPayload(payload: ByteArray): Result<Boolean> {
        for (fragment in buildFragments(payload)) {
            val deferred = CompletableDeferred<Boolean>()
            sendResult = deferred
            sendPayloadAction(address, GattUuid.PHASE_INITIALIZATION.uuid, fragment).onFailure {
                return Result.failure(it)
            }
            val written = try {
                withTimeoutOrNull(WRITE_TIMEOUT_MS) { deferred.await() }
            } catch (e: Exception) {
                return Result.failure(e)
            }
            if (written != true) {
                return Result.failure(ConnectorException("wait write callback timeout, sendPayload fail."))
            }
        }
        return Result.success(true)
    }

    private fun buildFragments(payload: ByteArray): List<ByteArray> {
        if (version <= 9) return listOf(payload)
        val size = (mtu - ATT_HEADER - FRAGMENT_HEADER).coerceAtLeast(1)
        val chunks = if (payload.isEmpty()) listOf(payload) else payload.toList().chunked(size).map { it.toByteArray() }
        val fragmented = chunks.size > 1
        return chunks.mapIndexed { index, chunk ->
            val type = when (index) {
                0 -> 0
                chunks.lastIndex -> 2
                else -> 1
            }
            val header = (type shl 4) or (if (fragmented) 0x08 else 0) or ((FRAGMENT_VERSION shl 1) and 0x06)
            byteArrayOf((chunk.size shr 8).toByte(), chunk.size.toByte(), header.toByte()) + chunk
        }
    }

    companion object {
        private const val RAW: Byte = -1
        private const val DEFAULT_MTU = 23
        private const val ATT_HEADER = 3
        private const val FRAGMENT_HEADER = 3
        private const val FRAGMENT_VERSION = 1
        private const val WRITE_TIMEOUT_MS = 5_000L
    }
}
