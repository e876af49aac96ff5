/*
 * A removal result with only the base fields; ServiceRemovedConsumer matches cache entries on its
 * device key.
 */
package nsd.discovery

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

class ServiceRemovedEvent(
    from: String,
    nickName: String,
    metadata: ConnMetadata,
    discConfig: DiscoveryConfig,
) : DiscoveredResult(from, nickName, metadata, discConfig)
