package discovery.core.output

import discovery.output.TypedResultOutput
import app.discovery.result.DiscoveredResult
import app.service.api.PacketReceiver
import discovery.receiver.ServiceResultReceiver
import lan.discovery.SystemServiceDiscoveredResult

/**
 * Hands each system service result to the receiver synchronously.
 */
internal class ServiceUpdateResultOutput(receiver: ServiceResultReceiver) :
    TypedResultOutput<DiscoveredResult> {
    private val sink: PacketReceiver = receiver

    override fun consume(event: DiscoveredResult) {
        // Any other result type throws ClassCastException.
        event as SystemServiceDiscoveredResult
        sink.onSystemServiceDiscovered(event)
    }
}
