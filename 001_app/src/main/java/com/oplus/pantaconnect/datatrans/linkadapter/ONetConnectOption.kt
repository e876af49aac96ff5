package com.oplus.pantaconnect.datatrans.linkadapter

/**
 * The link type bit flag of a data channel (DataChannelInfo.mConnectionType) for an accessory's
 * port and transport type: BT 1, P2P 2, BLE 4, LAN 16, BT insecure 32 (the flags that
 * AppUtils.getLinkCost and getTransportPriority read). The port is read as LanUtil.toConnectionType
 * reads it: 1 P2P, 2 Bluetooth (insecure when the transport type is 2), 4 BLE, 8 AP; any other port
 * gives 0, no link.
 */
object ONetConnectOption {
    @JvmStatic
    fun getConnectionType(port: Int, transportType: Int): Int = when (port) {
        1 -> 2
        2 -> if (transportType == 2) 32 else 1
        4 -> 4
        8 -> 16
        else -> 0
    }
}
