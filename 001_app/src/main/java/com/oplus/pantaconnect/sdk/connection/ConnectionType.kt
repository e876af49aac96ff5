package com.oplus.pantaconnect.sdk.connection

/** The link an SDK client asks to connect over. */
enum class ConnectionType {
    GATT,
    SPP,
    SPP_INSECURE,
    P2P,
    WLAN,
    NETWORK_SETUP
}
