/*
 * A discovered LAN service: the base result plus a major category and full name, both read by
 * NsdDiscoveredLanServiceResultOutput.
 */
package nsd.discovery

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

class LanServiceEntry(
    val from: String,
    val nickName: String,
    val metadata: ConnMetadata.NsdConn,
    val discConfig: DiscoveryConfig.NsdDisc,
    val majorCategory: Int,
    val fullName: String,
) : DiscoveredResult(from, nickName, metadata, discConfig)
