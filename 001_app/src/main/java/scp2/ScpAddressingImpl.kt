/*
 * Routes parsed SCP packets to receivers that are registered per channel. onPayloadReceived builds
 * a key from the channel id and the packet header, then emits the packet into the flow of that
 * key's item. register stores an item under a key derived from the channel and starts a coroutine
 * that forwards the flow to the receiver's callback. Packets that arrive before registration go to
 * a temporary item in the shared companion map. register later claims that item, and unclaimed
 * items are dropped after two seconds. register, unregister and item lookup all lock this
 * instance.
 */
package scp2

import app.hex.maskIdentifier
import app.logging2.TaggedLogger
import connection.connector.Connector2
import connection.scp.RemoteCancelException
import connection.scp.ScpChannel
import connection.scp.ScpPacket
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ScpAddressingImpl : ScpAddressing {
    private val logger = TaggedLogger("scp", "ScpAddressing")

    /**
     * A null collectJob marks an item that register has not claimed yet.
     */
    class ScpItem {
        val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

        var connection: ScpChannel? = null
        var callback: RealScpProtocolCollector? = null

        @Volatile
        var collectJob: Job? = null

        // A replay of 3 lets up to three packets emitted before collection starts reach the
        // callback once register launches the collector.
        val channel = MutableSharedFlow<ScpPacket>(3)
        val createdAt = System.currentTimeMillis()

        companion object {
            // The map lives in the companion, so every ScpAddressingImpl shares the same temporary
            // items.
            val items = ConcurrentHashMap<String, ScpItem>()
        }

        object ScpItemCreator {
            fun create(key: String, connection: ScpChannel, receiver: RealScpProtocolCollector): ScpItem {
                // Reuse a temporary item created for early packets, if there is one
                val current = items[key]?.also { items.remove(key) } ?: ScpItem()

                current.connection = connection
                current.callback = receiver
                // Setting collectJob here is what keeps the two-second cleanup in createItem from
                // discarding this item.
                current.collectJob = current.scope.launch {
                    current.channel.collect { current.callback?.invoke(it) }
                }
                return current
            }
        }
    }

    internal suspend fun onPayloadReceived(channelId: String, payload: ByteArray) {
        try {
            val packet = ScpPacketCodec.parseScpPacket(payload)
            val addr = packet.header.main.let {
                it.agentAddress + !it.isServer
            }
            logger.info(
                "onPayloadReceived(${payload.size})" +
                    " for(${(channelId + addr).maskIdentifier()})"
            )
            // With no collector, emit does not suspend, and only the latest three packets are kept
            // for replay.
            val item = createItem(channelId + addr)
            item.channel.emit(packet)
        } catch (ex: RemoteCancelException) {
            logger.error("failed to parse scp packet", ex)
        }
    }

    private val receivers: ConcurrentHashMap<String, ScpItem> = ConcurrentHashMap()
    private val connections = ConcurrentHashMap<String, Connector2>()

    /**
     * isConnected() is part of the key, so unregister finds the entry only if the connection state
     * matches the state seen at register.
     */
    private fun buildKey(connection: ScpChannel) =
        "${connection.connection?.address}${connection.address?.shortId()}${connection.isConnected()}"

    @Synchronized
    override fun unregister(connection: ScpChannel) {
        val address = if (connection.isConnected()) "server" else "client"
        val identity = buildKey(connection)
        val current = receivers[identity]
        if (current != null) {
            // A different channel that produces the same key is refused rather than removing
            // another channel's receiver.
            if (connection == current.connection) {
                current.collectJob?.cancel()
                current.collectJob = null
                logger.info("remove $address($identity)")
                receivers.remove(identity)
            } else {
                logger.warn("remove failed, for ${connection.hashCode()} not matched", null)
            }
        } else {
            logger.warn("remove failed, for $address(${identity.maskIdentifier()}) not found", null)
        }
    }

    @Synchronized
    override fun register(connection: ScpChannel, receiver: RealScpProtocolCollector) {
        logger.info("registerScpReceiver")
        val identity = buildKey(connection)
        if (receivers.containsKey(identity)) {
            logger.warn("registerScpReceiver repeat", null)
            val address = if (connection.isConnected()) "server" else "client"
            val time = receivers[identity]?.createdAt ?: 0L
            val created = Instant.ofEpochMilli(time)
            val now = Instant.ofEpochMilli(System.currentTimeMillis())
            // ChronoUnit.MINUTES truncates. An item 90 seconds old gives 1 and is refused with
            // code 2503, while one 120 seconds old gives 2 and is replaced.
            val diff = created.until(now, ChronoUnit.MINUTES)
            if (diff <= 1) {
                throw RemoteCancelException(2503,
                    "$address($identity) already exists")
            }
            logger.warn("current receiver has registered one minute, remove it.", null)
            receivers.remove(identity)?.collectJob?.cancel()
        }
        // If there is no connector, or the connector has no address, nothing is registered and no
        // error is raised.
        val connector = connection.connection ?: return
        connector.address?.let {
            logger.debug("register payload receiver for ${it.maskIdentifier()}")
            connector.observePayloads { payload ->
                RegisterScpReceiverContinuation(connection, this, it)(payload)
            }
            connections[it] = connector
            // This claims any temporary item already waiting under the key, so packets that came
            // first are replayed to the receiver.
            val item = ScpItem.ScpItemCreator.create(identity, connection, receiver)
            val address = if (connection.isConnected()) "server" else "client"
            logger.info("add $address(${identity.maskIdentifier()}) with ${connection.hashCode()}")
            receivers[identity] = item
        }
    }

    /**
     * Runs under the same lock as register and unregister. A registered item is returned first,
     * then an existing temporary item; only otherwise is a fresh temporary item stored and its
     * cleanup started.
     */
    private fun createItem(key: String) = synchronized(this) {
        receivers[key] ?: ScpItem.items[key] ?: ScpItem().also {
            ScpItem.items[key] = it
            // Drop the temporary item if no receiver picks it up in time
            it.scope.launch {
                // The item is removed only if it is still unclaimed and still mapped to this key,
                // so an item that register has taken is not dropped.
                delay(2000)
                if (it.collectJob == null) {
                    ScpItem.items.remove(key, it)
                }
            }
        }
    }
}
