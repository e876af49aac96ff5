package lanqos

/**
 * The quality of one LAN connection, as measured on its socket, beside the standards it was judged
 * against and the Wi-Fi links of both ends; it is uploaded as the daily LAN connect statistic.
 */
class LanConnectQos {
    var isAuthenticateSocketQos: Boolean = false
    var bandWidth: Int = 0
    var delayTime: Int = 0
    var rssi: Int = 0
    var packetLossRate: Int = 0
    var bandWidthStandard: Int = 0
    var delayStandard: Int = 0
    var rssiStandard: Int = 0
    var packetLossRateStandard: Int = 0
    var localFreq: Int = 0
    var remoteFreq: Int = 0
    var maxSupportedTxLinkSpeedMbps: Int = 0
    var maxSupportedRxLinkSpeedMbps: Int = 0
}
