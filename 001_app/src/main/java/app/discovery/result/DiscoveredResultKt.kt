/*
 * Finds which paired device a resolvable id belongs to: paired ids become ProtocolDeviceId,
 * failures are logged and skipped, and the first accepted by matchesIdentity is returned, else
 * null.
 */
package app.discovery.result

import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.log5.DiscLog

suspend fun ResolvableDeviceId.resolve(name: String): ProtocolDeviceId? {
    // lazy(...).value runs ResolverProvider at once on every call, so a missing PairedDevices
    // throws here.
    val cache = lazy(ResolverProvider).value
    val paired = cache.getPairedDeviceList()
    val resolved = paired.mapNotNull { pair ->
        try {
            ProtocolDeviceId.create(pair.deviceId, null)
        } catch (e: ServiceException) {
            DiscLog.logErrorWithTag(
                "DiscoveredResult",
                "Resolve resolvableDeviceId failed. name=$name, msg=${e.message}"
            )
            null
        }
    }
    return resolved.firstOrNull { matchesIdentity(it) }
}
