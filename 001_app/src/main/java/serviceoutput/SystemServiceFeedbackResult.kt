package serviceoutput

import app.contract.NamingService
import app.contract.ServiceInfo2
import app.contract.keyOf
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

/**
 * A service that the system's scan reported back for a subscription: its naming service, the link
 * it was seen on and the scan settings it matched (a BLE subscription names its callback type).
 * Keyed and named like a discovered service request.
 */
class SystemServiceFeedbackResult(
    val serviceInfo: NamingService,
    val connection: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
) : DiscoveredResult(
    keyOf(serviceInfo).key,
    (serviceInfo.service.serviceInfo as ServiceInfo2).serviceName,
    connection,
    discoveryConfig
)
