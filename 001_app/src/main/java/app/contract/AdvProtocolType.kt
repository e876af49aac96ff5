package app.contract

/**
 * The kinds of advertising packet this device sends. [value] is the 4-bit type that the packet
 * header carries (bits 2..5) and that AdvertiseConverter.toBleAdvertiseProtocol reads back.
 * APPLE_WATCH is only found over the Apple watch service and is never sent, so it has no wire value.
 */
enum class AdvProtocolType(override val value: Int) : IntValued {
    ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID(2),
    ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID(8),
    ADV_PROTOCOL_TYPE_FAST_PAIR_ACCOUNT(6),
    ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE(13),
    ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID(0),
    ADV_PROTOCOL_TYPE_SENSELESS(12),
    ADV_PROTOCOL_TYPE_APPLE_WATCH(-1)
}
