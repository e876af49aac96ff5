package discovery.core.output

import app.contract.NamingService
import discovery.api.NamingServiceKeys
import app.contract.ServiceInfo2
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import discovery.core.result.DiscoveryTrigger

/**
 * The key comes from the naming service keys and the name from the split's ServiceInfo2. A split
 * holding another type throws ClassCastException.
 */
internal class DiscoverRequest(val serviceInfo: NamingService, connection: ConnMetadata) :
    DiscoveredResult(
        NamingServiceKeys.of(serviceInfo).id,
        (serviceInfo.split.value as ServiceInfo2).name,
        connection,
        DiscoveryTrigger.Passive(0)
    )
