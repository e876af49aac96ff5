/*
 * Sends each consumed system service result to the sink as a discovery packet, within the consume
 * call.
 */
package discovery.core.output

import discovery.output.TypedResultOutput
import app.discovery.result.DiscoveredResult
import app.service.api.PacketSink
import lan.discovery.SystemServiceDiscoveredResult as ServiceStatusDiscoveredResult
import app.service.api.PacketSink as SubscribeResultReceiver

internal class ServiceStatusResultOutput(receiver: SubscribeResultReceiver) :
    TypedResultOutput<DiscoveredResult> {
    private val sink: PacketSink = receiver

    override fun consume(event: DiscoveredResult) {
        // Any other result type throws ClassCastException here, before anything is sent.
        event as ServiceStatusDiscoveredResult
        sink.sendDiscoveryPacket(event)
    }
}
