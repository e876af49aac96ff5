package advertising

/**
 * PHY an advertisement is sent on.
 */
enum class ConnectionSettings {
    PHY_LE_1M,
    PHY_LE_CODED,
}
