package nsd2

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import nsd.discovery.LanServiceEntry

/**
 * spDeviceIdFilter holds text, not raw bytes; the parser passes the hex form of the decoded "data"
 * bytes.
 */
internal data class NsdLanServiceProtocolPacket(
    private val deviceName: String,
    private val spDeviceIdFilter: String,
    private val classType: Int,
    private val port: Int,
) {

    /**
     * convert nsd protocol packet to a discovered lan service entry
     * @param hostAddress the nsd discovery host address
     * @param serviceType the nsd discovery service type
     * @param serviceName the nsd discovery service name
     */
    fun toPacket(hostAddress: String, serviceType: String, serviceName: String): LanServiceEntry {
        // Host address, service type and service name come from the resolved service, not the
        // record; serviceType feeds both the connection metadata and the discovery config.
        return LanServiceEntry(
            fullName = serviceName,
            from = spDeviceIdFilter,
            nickName = deviceName,
            metadata = ConnMetadata.NsdConn(
                address = hostAddress,
                port = port,
                serviceType = serviceType
            ),
            discConfig = DiscoveryConfig.NsdDisc(serviceType),
            majorCategory = classType,
        )
    }

}
