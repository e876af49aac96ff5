/*
 * Routes multi-device discovery results to the packet receiver's onPacketReceived, the only call
 * this output makes.
 */
package discovery.core.output

import discovery.output.TypedResultOutput
import app.discovery.result.DiscoveredResult
import app.service.api.PacketReceiver
import app.service.api.PacketReceiver as ServiceResultReceiver
import lan.discovery.MultiDeviceDiscoveredResult

/**
 * Hands each multi-device result to the receiver synchronously.
 */
internal class ServiceUpdateResultOutput(receiver: ServiceResultReceiver) :
    TypedResultOutput<DiscoveredResult> {
    private val sink: PacketReceiver = receiver

    override fun consume(event: DiscoveredResult) {
        // A result of any other type throws ClassCastException here, so the receiver never sees
        // it.
        event as MultiDeviceDiscoveredResult
        sink.onPacketReceived(event)
    }
}
