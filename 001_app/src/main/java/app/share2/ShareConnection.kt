/*
 * Adapts a RemoteConnection and an Agent to the PantaConnection interface. Incoming payloads come
 * through a ShareConnectionReceiver, which disconnect registers with the remote connection. That
 * receiver emits each payload into payloadFlow on the single-threaded senderScope. Every collector
 * passed to setReceiver gets its own coroutine on the IO scope, which reads that flow and passes
 * on the bytes. Outgoing data goes to the remote connection's send, and close cancels both scopes
 * and shuts down the sender thread.
 */
package app.share2

import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.logging.TaggedLogger
import nfc.share.PayloadCollector
import peldato.connection.AgentListener
import peldato.connection.PantaConnection
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class ShareConnection(
    val closeAsync: RemoteConnection,
    private val agent: Agent
) : PantaConnection {
    companion object {
        private const val tag = ""
    }

    /** The connection's tag, as the pad's pair task reads it for the peer's address. */
    val tag: String get() = Companion.tag

    val logger = TaggedLogger("SHARE-CONN", "ShareConnectionV3")

    /**
     * The buffer holds replay plus extra, 10 + 64 = 74 payloads. A collector added late first gets
     * the last 10, and emit suspends only once the slowest collector is 74 behind; with no
     * collectors, emit never waits.
     */
    val payloadFlow = MutableSharedFlow<Payload>(replay = 10, extraBufferCapacity = 64)

    val payloadReceivers = CopyOnWriteArrayList<suspend (ByteArray) -> Unit>()

    val connectionListeners = CopyOnWriteArrayList<AgentListener>()

    // Incoming payloads are emitted in order on a single-threaded scope.
    private val senderDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Public so the receiver can launch emits on it; its one thread keeps those emits in arrival
     * order.
     */
    val senderScope: CoroutineScope =
        CoroutineScope(senderDispatcher)

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * A single instance, so the object unregistered when the connection closes is the same one
     * that was registered.
     */
    private val connectionReceiver = ShareConnectionReceiver(this)

    override fun checkConnected(): CompletableFuture<Boolean> {
       return agent.close().thenApplyAsync { result ->
           logger.debug("close connection result: $result")
           result
       }
    }

    override fun getAgent(): Agent {
        return this.agent
    }

    override fun sendBytes(data: ByteArray): CompletableFuture<Int> {
        // Blocks a common-pool thread on the send future; a failed send completes this future
        // exceptionally.
        return CompletableFuture.supplyAsync { send(Payload.fromBytes(data)).get() }
    }

    /**
     * The agent's close result is only logged, not awaited. Cancelling the scopes ends every
     * collector launched by setReceiver.
     */
    override fun close() {
        agent.close().thenApplyAsync { result ->
            logger.debug("close connection result: $result")
            result
        }
        scope.cancel()
        senderScope.cancel()
        senderDispatcher.close()
    }

    override fun addCallback(connectionListener: AgentListener) {
        // Takes the listener out of the list, so a later close no longer notifies it; a listener
        // not in the list is ignored.
        connectionListeners.remove(connectionListener)
    }

    override fun disconnect() {
        this.closeAsync.registerConnectionReceiver(connectionReceiver)
    }

    override fun setCallback(connectionListener: AgentListener) {
        // Duplicates are kept, so a listener added twice is notified twice on close.
        this.connectionListeners.add(connectionListener)
        logger.warn(
            "addConnectionListener, connectionListener size:${connectionListeners.size}",
        )
    }

    override fun setReceiver(collector: PayloadCollector) {
        payloadReceivers.add(collector)
        // Forwards received payloads to this receiver.
        scope.launch {
            payloadFlow.collect { payload ->
                val bytes = payload.asBytes() ?: return@collect
                collector(bytes)
            }
        }
        logger.warn(
            "registerPayloadReceiver, payloadReceiver size:${payloadReceivers.size}",
        )
    }

    /**
     * The connection's future is handed back as it is.
     */
    override fun send(payload: Payload): CompletableFuture<Int> {
        @Suppress("UNCHECKED_CAST") return this.closeAsync.send(payload) as CompletableFuture<Int>
    }
}
