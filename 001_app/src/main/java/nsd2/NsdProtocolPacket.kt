package nsd2

import app.contract.ModelId
import app.contract.NsdAdvertiseProtocol
import app.contract.ResolvableDeviceId
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import connection.connector.ConnectorType
import nsd.discovery.NsdDiscoveredEvent

/**
 * @property minVersion the device min version
 * @property advertiseType the device advertise type
 * @property modelId the device modelId
 * @property resolvableDeviceId the device resolvableDeviceId
 * @property classType the device classType
 * @property connectorTypes the device connect types
 * @property nickName the device nickName
 * @property port the device port, use to connect wlan
 */
internal data class NsdProtocolPacket(
    private val maxVersion: Int,
    private val minVersion: Int,
    private val advertiseType: NsdAdvertiseProtocol,
    private val modelId: ModelId,
    private val resolvableDeviceId: ResolvableDeviceId,
    private val classType: Int,
    private val connectorTypes: Set<ConnectorType>,
    private val nickName: String,
    private val port: Int

) {

    /**
     * convert nsd protocol packet to a discovered event
     * @param hostAddress the nsd discovery host address
     * @param serviceType the nsd discovery service type
     * @param serviceName the nsd discovery service name
     */
    fun toPacket(hostAddress: String, serviceType: String, serviceName: String): NsdDiscoveredEvent {
        // maxVersion, minVersion and advertiseType are not carried into the event. The port is -1
        // when the record had no "port" key.
        return NsdDiscoveredEvent(
            from = serviceName,
            nickName = nickName,
            connMetadata = ConnMetadata.NsdConn(
                address = hostAddress,
                port = port,
                serviceType = serviceType
            ),
            discoveryConfig = DiscoveryConfig.NsdDisc(serviceType),
            profile = modelId,
            scanScope = resolvableDeviceId,
            majorCategory = classType,
            connectorTypes = connectorTypes,
        )
    }
}
