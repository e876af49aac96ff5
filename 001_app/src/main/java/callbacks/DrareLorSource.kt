package callbacks

/**
 * Tells whether Wi-Fi or mobile data is the active network.
 */
interface DrareLorSource {
    fun isWifiActive(): Boolean

    fun isMobileDataActive(): Boolean
}
