package discovery.core.output

import discovery.output.TypedResultOutput
import app.discovery.result.DiscoveredResult
import app.service.api.PacketSink
import discovery.result.ServiceStatusDiscoveredResult
import discovery.subscribe.SubscribeResultReceiver

/**
 * Hands each service status result to the sink synchronously.
 */
internal class ServiceStatusResultOutput(receiver: SubscribeResultReceiver) :
    TypedResultOutput<DiscoveredResult> {
    private val sink: PacketSink = receiver

    override fun consume(event: DiscoveredResult) {
        // Any other result type throws ClassCastException.
        event as ServiceStatusDiscoveredResult
        sink.onServiceStatusDiscovered(event)
    }
}
