package discovery.core.output

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import discovery.core.result.DiscoveryTrigger

/**
 * Carries an unknown-name key. Its result key is the device id, its name is describe(), and it has
 * no connection.
 */
internal class ServiceKeyRequest(
    f: UnknownServiceName
) : DiscoveredResult(
    f.serviceName.deviceId(),
    f.describe(),
    ConnMetadata.EmptyConnMetadata,
    DiscoveryTrigger.Passive(0)
) {
    val serviceKey: AppServicesBean = f
}
