package app.common

/**
 * A platform DhcpInfo as the program passes it around (DhcpInfoWrapper).
 */
interface DhcpInfoProvider
