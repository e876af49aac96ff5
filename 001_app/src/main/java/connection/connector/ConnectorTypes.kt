/*
 * Converts between three link enums: ConnectorType, the agent ConnectType and ConnectProtocol. The
 * conversions are lossy, so a round trip does not always return the starting value, and some
 * values map to null with a logged warning.
 */
package connection.connector

import com.oplus.pantaconnect.agents.ConnectType
import device2.ConnectProtocol
import logging.Logger2

object ConnectorTypes {

/**
 * The when lists every ConnectorType with no else, so a new constant fails to compile until it is
 * mapped here.
 */
fun toConnectType(connectorType: ConnectorType): ConnectType {
    return when (connectorType) {
        ConnectorType.GATT -> ConnectType.GATT
        ConnectorType.SPP -> ConnectType.SPP
        ConnectorType.SPP_INSECURE -> ConnectType.SPP_INSECURE
        ConnectorType.P2P_TCP -> ConnectType.P2P
        ConnectorType.WLAN_TCP -> ConnectType.WLAN
        ConnectorType.USB -> ConnectType.USB
        ConnectorType.RTC_CONNECT -> ConnectType.RTC_CONNECT
        ConnectorType.NETWORK_SETUP -> ConnectType.NETWORK_SETUP
        ConnectorType.TV_WLAN_P2P -> ConnectType.TV_WLAN_P2P
        // BT_BR, GATT_HEADSET, the accessory and existing-channel types all fold into
        // SPP_INSECURE, and HEADSET_MULTI_MESH into P2P; converting back yields SPP_INSECURE or
        // P2P_TCP, not the original.
        ConnectorType.BT_BR -> ConnectType.SPP_INSECURE
        ConnectorType.GATT_HEADSET -> ConnectType.SPP_INSECURE
        ConnectorType.CLOUD -> ConnectType.CLOUD
        ConnectorType.HEADSET_MULTI_MESH -> ConnectType.P2P
        ConnectorType.SPP_INSECURE_ACCESSORY, ConnectorType.EXISTED_SECURE_CHANNEL -> ConnectType.SPP_INSECURE
    }
}

/**
 * Any ConnectType not listed falls to SPP_INSECURE rather than failing, so unknown agent types
 * quietly become an insecure SPP link.
 */
fun fromConnectType(connectType: ConnectType): ConnectorType {
    return when (connectType) {
        ConnectType.GATT -> ConnectorType.GATT
        ConnectType.SPP -> ConnectorType.SPP
        ConnectType.SPP_INSECURE -> ConnectorType.SPP_INSECURE
        ConnectType.P2P -> ConnectorType.P2P_TCP
        ConnectType.WLAN -> ConnectorType.WLAN_TCP
        ConnectType.USB -> ConnectorType.USB
        ConnectType.RTC_CONNECT -> ConnectorType.RTC_CONNECT
        ConnectType.NETWORK_SETUP -> ConnectorType.NETWORK_SETUP
        ConnectType.TV_WLAN_P2P -> ConnectorType.TV_WLAN_P2P
        ConnectType.CLOUD -> ConnectorType.CLOUD
        else -> ConnectorType.SPP_INSECURE
    }
}

/**
 * SPP and SPP_INSECURE both become ConnectProtocol.SPP, and toConnectorType maps that back to SPP,
 * so SPP_INSECURE → SPP → SPP drops the insecure flag.
 */
fun toTransportType(connectorType: ConnectorType): ConnectProtocol? {
    return when (connectorType) {
        ConnectorType.GATT -> ConnectProtocol.GATT
        ConnectorType.SPP, ConnectorType.SPP_INSECURE -> ConnectProtocol.SPP
        ConnectorType.P2P_TCP -> ConnectProtocol.P2P_TCP
        ConnectorType.WLAN_TCP -> ConnectProtocol.WLAN_TCP
        ConnectorType.TV_WLAN_P2P -> ConnectProtocol.TV_WLAN_P2P
        ConnectorType.RTC_CONNECT -> ConnectProtocol.RTC_CONNECT
        ConnectorType.CLOUD -> ConnectProtocol.CLOUD
        else -> {
            Logger2.warn("toTransportType, unused ConnectorType:$connectorType")
            null
        }
    }
}

/**
 * Covers every ConnectProtocol with no else, so new protocol values must be added here.
 */
fun toConnectorType(transportType: ConnectProtocol): ConnectorType? {
    return when (transportType) {
        ConnectProtocol.NONE -> {
            Logger2.warn("toConnectorType, unused TransportType:$transportType")
            null
        }

        ConnectProtocol.GATT -> ConnectorType.GATT
        ConnectProtocol.SPP -> ConnectorType.SPP
        ConnectProtocol.P2P_TCP -> ConnectorType.P2P_TCP
        ConnectProtocol.WLAN_TCP -> ConnectorType.WLAN_TCP
        ConnectProtocol.TV_WLAN_P2P -> ConnectorType.TV_WLAN_P2P
        ConnectProtocol.RTC_CONNECT -> ConnectorType.RTC_CONNECT
        ConnectProtocol.CLOUD -> ConnectorType.CLOUD
        // USB is null in both directions, since toTransportType also gives no protocol for
        // ConnectorType.USB.
        ConnectProtocol.USB -> {
            Logger2.warn("toConnectorType, unused TransportType:$transportType")
            null
        }
    }
}
}
