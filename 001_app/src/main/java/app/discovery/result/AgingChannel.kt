/*
 * Turns a system event into an aging signal: the handler pushes BLE-found pending pairs and NSD
 * sessions past their tick limit, then offers one Unit on the wrapped channel, which is read
 * through the delegated ReceiveChannel.
 */
package app.discovery.result

import app.listener2.DiscResultId
import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import sysevent.SysEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * The maps are not kept as properties; only the handler lambda captures them.
 */
class AgingChannel private constructor(
    connections: ConcurrentHashMap<DiscResultId, AgingEntry.PendingPair>,
    nsdConnections: ConcurrentHashMap<DiscResultId, AgingEntry.PendingNsdSession>,
    internal val eventChannel: Channel<Unit>
) : ReceiveChannel<Unit> by eventChannel {

    constructor(
        connections: ConcurrentHashMap<DiscResultId, AgingEntry.PendingPair>,
        nsdConnections: ConcurrentHashMap<DiscResultId, AgingEntry.PendingNsdSession>
    ) : this(connections, nsdConnections, Channel())

    /**
     * Both event arguments are ignored; trySend never suspends, and on the default rendezvous
     * Channel() it succeeds only if a receiver is already waiting.
     */
    val handler: (CoroutineScope, SysEvent) -> Unit = {
        _: CoroutineScope, _: SysEvent ->
        DiscLog.logErrorWithTag("AgingDiscResultRepository", "Bluetooth off, EmergencyAgingChannel send message.")
        // push BLE-discovered entries past their limit so they expire on the next check
        connections.filter { it.value.config is DiscoveryConfig.BleDisc }.forEach { (_, value) ->
            value.counter = value.ttlTicks.toInt() + 1
        }
        nsdConnections.filter { it.value.pending.config is DiscoveryConfig.BleDisc }.forEach { (_, value) ->
            value.counter = value.ttlTicks.toInt() + 1
        }
        eventChannel.trySend(Unit)
    }
}
