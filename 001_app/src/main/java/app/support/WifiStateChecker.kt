package app.support

/** Tells whether the Wi-Fi switch is on. */
interface WifiStateChecker {
    fun isWifiEnabled(): Boolean
}
