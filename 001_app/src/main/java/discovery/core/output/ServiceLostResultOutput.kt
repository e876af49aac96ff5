package discovery.core.output

import discovery.output.TypedResultOutput
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.DiscoveredResult
import app.log5.DiscLog

/**
 * Removes all stored service signals of a device reported offline.
 */
internal class ServiceLostResultOutput(private val sender: AgingDiscResultRepository) :
    TypedResultOutput<DiscoveredResult> {
    override fun consume(event: DiscoveredResult) {
        event as ServiceKeyRequest
        // NoopServiceKey and any other key type do nothing.
        when (val namingServiceKey = event.serviceKey) {
            is NoopServiceKey -> {}
            is UnknownServiceName -> {
                val protocolDeviceKey =
                    namingServiceKey.serviceName.asString()
                // Only the stored id is upper-cased, so a match needs asString() to be upper case
                // already. map copies the values, so removing during forEach does not touch the
                // map being read.
                sender.cachedServiceResults.map { it.value }.toList()
                    .filter { it.beacon.domain.key.uppercase() == protocolDeviceKey }
                    .toList()
                    .forEach { lostSignal ->
                        DiscLog.info(
                            TAG,
                            "DeviceOffline, protocolDeviceId=" + protocolDeviceKey + ", namingServiceKey=" +
                                    lostSignal.key.value
                        )
                        sender.removeLostResult(lostSignal)
                    }
            }
        }
    }

    private companion object {
        private const val TAG = "ServiceLostResultOutput"
    }
}
