package statistics

/** The advertisement a discovered accessory was found by, as the discovery statistics report it. */
enum class StatAdvertiseType(val advertiseType: String) {
    STAT_FAST_PAIR_ADVERTISE_TYPE_MODEL_ID("model_id"),
    STAT_FAST_PAIR_ADVERTISE_TYPE_DEVICE_ID("device_id"),
    STAT_FAST_PAIR_ADVERTISE_TYPE_SENSELESS("senseless"),
    STAT_FAST_PAIR_ADVERTISE_TYPE_EMPTY(""),
}
