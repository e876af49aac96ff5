/*
 * An NSD result carrying a model id, resolvable device id, major category and connector types,
 * which NsdDiscoveredResultOutput copies into a pending-pair cache entry.
 */
package nsd.discovery

import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig
import connection.connector.ConnectorType

class NsdDiscoveredEvent(
    from: String,
    nickName: String,
    connMetadata: ConnMetadata.NsdConn,
    discoveryConfig: DiscoveryConfig.NsdDisc,
    val profile: ModelId,
    val scanScope: ResolvableDeviceId,
    val majorCategory: Int,
    val connectorTypes: Set<ConnectorType>,
) : DiscoveredResult(from, nickName, connMetadata, discoveryConfig)
