package rusconfig

/**
 * Which remote (RUS) config changed: the base config, the extended config, or both. It travels as
 * the data of the RusConfigChanged event.
 */
enum class RusConfigType {
    BASE_CONFIG,
    EXTEND_CONFIG,
    ALL_CONFIG
}
