/*
 * Turns an AgentConnectResult into message builders. toAddressRequest copies the mesh address, ip
 * and connection id into a ConnectionInfo2. toConnectionResponse fills a DataItem with connect
 * type, VLinkType, address, ip, ssid and channel type. Null parts of the result leave their fields
 * unset, except ip and ssid, which fall back to empty strings.
 */
package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import connection.connector.VLinkType
import connection.scp.DeviceInfo2.LinkType
import logging.Logger2

object ConnectionMessageMapper {

    fun toAddressRequest(result: AgentConnectResult): ConnectionInfo2 {
        val address = result.address
        val connection = result.connection
        return ConnectionInfo2.newBuilder().apply {
            // Each field is set only when its value is present, so missing values keep the
            // builder's defaults.
            address?.address
                ?.let { setAddress(it) }

            address?.ip
                ?.let { setIp(it) }

            connection?.connectionId
                ?.let {
                    setConnectionId(it)
                }
        }.build()
    }

    fun toConnectionResponse(result: AgentConnectResult): DataItem {
        val connectionInfo = result.connectionInfo
        Logger2.debug("ConnectionResponse","ConnectionResponse.toConnectionInfo linkType=${connectionInfo?.bleInfo}")
        val dataItem = DataItem.newBuilder().apply {
            connectionInfo
                ?.let {
                    // Connect type, VLinkType and address are written only when connectionInfo is
                    // present.
                    setConnectType(ConnectorTypes.toConnectType(it.connectorType).number)
                    // A CLOUD bleInfo link type maps to VLinkType.CLOUD; any other value, or null,
                    // gives UNKNOWN, and the chosen value's code is stored.
                    setVLinkType(
                        (connectionInfo.bleInfo
                            ?.let { linkType ->
                                when (linkType) {
                                    LinkType.CLOUD -> VLinkType.CLOUD
                                    else -> VLinkType.UNKNOWN
                                }
                            } ?: VLinkType.UNKNOWN).code
                    )

                    // The address source depends on connector type: GATT and SPP use the Bluetooth
                    // MAC, P2P_TCP and WLAN_TCP use model, CLOUD uses brand, and all others fall
                    // back to the MAC.
                    connectionInfo
                        ?.let { info ->
                            setAddress(when(info.connectorType){
                                ConnectorType.GATT,
                                ConnectorType.SPP -> {
                                    info.bluetoothMacAddress
                                }

                                ConnectorType.P2P_TCP,
                                ConnectorType.WLAN_TCP -> {
                                    info.model
                                }

                                ConnectorType.CLOUD -> {
                                    info.brand
                                }

                                else -> {
                                    info.bluetoothMacAddress
                                }
                            })
                        }
                }

            // Ip prefers the mesh address ip, then the device ip, then an empty string; e.g. no
            // address but a device ip set gives the device ip.
            setIp(result.address?.ip
                ?: connectionInfo?.deviceIp
                ?: "")
            setSsid(result.address?.ssid ?: "")

            // PAIR_ONLY maps to channel type 1, and every other open mode maps to 0.
            setChannelType(
                when (result.openMode) {
                    OpenConnectionMode.PAIR_ONLY -> 1
                    else -> 0
                })
        }.build()
        return dataItem
    }
}
