/*
 * Wraps a naming service and its connection as a discovery result keyed by keyOf(serviceInfo) and
 * named after its service name; the configuration defaults to BleDisc(0).
 */
package discovery.core.output

import app.contract.NamingService
import app.contract.keyOf
import app.contract.ServiceInfo2
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

/**
 * Construction throws ClassCastException when the service's info is not a ServiceInfo2.
 */
internal class DiscoverRequest(
    val serviceInfo: NamingService,
    connection: ConnMetadata,
    discoveryConfig: DiscoveryConfig = DiscoveryConfig.BleDisc(0)
) :
    DiscoveredResult(
        keyOf(serviceInfo).key,
        (serviceInfo.service.serviceInfo as ServiceInfo2).serviceName,
        connection,
        discoveryConfig
    )
