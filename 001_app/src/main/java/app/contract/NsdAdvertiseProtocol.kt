package app.contract

/**
 * The kinds of packet advertised over NSD. [value] is the advertise type that
 * AdvertiseConverter.toNsdAdvertiseProtocol reads back (0 and 2); the device id and account
 * kinds carry the same numbers as their BLE counterparts in AdvProtocolType.
 */
enum class NsdAdvertiseProtocol(override val value: Int) : IntValued {
    ADV_PROTOCOL_TYPE_DISCOVERY_NSD_MODEL_ID(0),
    ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_MODEL_ID(2),
    ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_DEVICE_ID(8),
    ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_ACCOUNT(6)
}
