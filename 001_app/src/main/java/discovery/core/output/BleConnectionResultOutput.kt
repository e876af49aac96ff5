/*
 * Passes each discovery result it consumes straight to the receiver's onPacketError, on the thread
 * that calls consume.
 */
package discovery.core.output

import app.filter2.ResultFilter
import discovery.output.TypedResultOutput
import app.discovery.result.DiscoveredResult
import app.service.api.PacketReceiver
import app.service.api.PacketReceiver as DeviceResultReceiver
import lan.discovery.DeviceDiscoveredResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class BleConnectionResultOutput(
    receiver: DeviceResultReceiver
) : TypedResultOutput<DiscoveredResult> {
    private var filters = mutableListOf<ResultFilter>()
    private var scope: CoroutineScope? =
        CoroutineScope(Dispatchers.IO)
    private val sink: PacketReceiver = receiver

    override fun consume(event: DiscoveredResult) {
        // Any other DiscoveredResult subtype throws ClassCastException here, before the receiver
        // is called.
        event as DeviceDiscoveredResult
        sink.onPacketError(event)
    }
}
