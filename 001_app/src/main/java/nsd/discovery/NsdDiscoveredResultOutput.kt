/*
 * Consumes NSD device results on an IO coroutine. Each is saved as a pending-pair cache entry
 * tagged with the fast-pair NSD model id protocol and the default connector picked from its
 * connector types, then announced to discovery clients.
 */
package nsd.discovery

import app.contract.DeviceTypes
import app.contract.NsdAdvertiseProtocol
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.DiscoveredResult
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscResultId
import discovery.output.TypedResultOutput
import discovery.output.pickDefaultConnector
import discovery4.DiscoverContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NsdDiscoveredResultOutput(
    private val nsd: DiscoverContainer,
    private val cacheRepository: AgingDiscResultRepository
) : TypedResultOutput<DiscoveredResult> {
    private val mainScope = CoroutineScope(Dispatchers.IO)

    override fun consume(result: DiscoveredResult) {
        // A result of any other type throws ClassCastException here, on the caller's thread.
        val data = result as NsdDiscoveredEvent
        mainScope.launch {
            val deviceType = DeviceTypes.fromMajor(data.majorCategory)
            val pending = AgingEntry.PendingPair(
                DiscResultId(data.deviceKey),
                deviceType,
                data.deviceName,
                15000L,
                data.deviceInfo,
                data.discoveryConfig,
                data.profile,
                NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_MODEL_ID,
                pickDefaultConnector(data.connectorTypes),
                data.scanScope
            )
            cacheRepository.saveResult(pending)
            // Unlike the LAN output, no end-time check is made: every DeviceDiscoveryOptions
            // client in the container is notified, and those with a null callback are skipped.
            nsd.discoveringClients.values.toList()
                .filterIsInstance<DeviceDiscoveryOptions>()
                .map { it.callback?.onDeviceInfoFound(pending.buildRequest()) }
        }
    }

}
