/*
 * Presents a service key as a discovery result, with its name as key, its description as name, no
 * connection and BleDisc(0).
 */
package discovery.core.output

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

internal class ServiceKeyRequest(
    f: UnknownServiceName
) : DiscoveredResult(
    f.serviceName.asString(),
    f.describe(),
    ConnMetadata.EmptyConnMetadata,
    DiscoveryConfig.BleDisc(0)
) {
    val serviceKey: AppServicesBean = f
}
