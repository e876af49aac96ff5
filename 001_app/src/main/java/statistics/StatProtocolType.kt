package statistics

/** The protocol a discovered accessory was found by, as the discovery statistics report it. */
enum class StatProtocolType(val protocolType: String) {
    STAT_FAST_PAIR_PROTOCOL_TYPE_DEVICE("device"),
    STAT_FAST_PAIR_PROTOCOL_TYPE_PLUGIN("plugin"),
}
