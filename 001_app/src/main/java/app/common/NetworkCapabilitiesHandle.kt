package app.common

/**
 * Platform NetworkCapabilities as the program passes them around (NetworkCapabilitiesHolder).
 */
interface NetworkCapabilitiesHandle
