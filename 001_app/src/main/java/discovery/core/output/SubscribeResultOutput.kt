/*
 * Passes each extended discovery result to the sink as a heartbeat packet, calling it directly
 * inside consume.
 */
package discovery.core.output

import app.filter2.ResultFilter
import discovery.output.TypedResultOutput
import app.discovery.result.DiscoveredResult
import app.service.api.PacketSink
import lan.discovery.ExtendedDiscoveredResult
import app.service.api.PacketSink as SubscribeResultReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class SubscribeResultOutput(
    receiver: SubscribeResultReceiver
) :
    TypedResultOutput<DiscoveredResult> {
    private var filters = mutableListOf<ResultFilter>()
    private var scope: CoroutineScope? =
        CoroutineScope(Dispatchers.IO)
    private val sink: PacketSink = receiver

    override fun consume(event: DiscoveredResult) {
        // Only ExtendedDiscoveredResult is accepted; any other subtype throws ClassCastException
        // before the sink is called.
        event as ExtendedDiscoveredResult
        sink.sendHeartbeatPacket(event)
    }
}
