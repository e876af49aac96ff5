package app.contract

/**
 * Which devices may discover an advertised service: those of the same account, or all
 * (DiscoverableDeviceType SAME_ACCOUNT and ALL).
 */
enum class AccessScope {
    SAME_ACCOUNT,
    ALL,
}
