package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.agents.ConnectType

/** The link an SDK client asks to connect over. */
enum class ConnectionType {
    GATT,
    SPP,
    SPP_INSECURE,
    P2P,
    WLAN,
    NETWORK_SETUP
}

/** The link type as the messages to the service carry it. */
fun ConnectionType.toConnectType(): ConnectType = when (this) {
    ConnectionType.GATT -> ConnectType.GATT
    ConnectionType.SPP -> ConnectType.SPP
    ConnectionType.SPP_INSECURE -> ConnectType.SPP_INSECURE
    ConnectionType.P2P -> ConnectType.P2P
    ConnectionType.WLAN -> ConnectType.WLAN
    ConnectionType.NETWORK_SETUP -> ConnectType.NETWORK_SETUP
}
