package app.contract

/**
 * The kinds of device found over the LAN service discovery (SDP announces and cloud registers),
 * tagged on their discovered-device records. They travel in no BLE packet header, so like
 * AdvProtocolType.APPLE_WATCH they have no wire value.
 */
enum class LanAdvProtocolType(override val value: Int) : IntValued {
    ADV_PROTOCOL_TYPE_SDP_DEVICE(-1)
}
