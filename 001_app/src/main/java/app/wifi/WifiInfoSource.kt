package app.wifi

/**
 * The connected Wi-Fi network info as WifiFactory hands it out (see WifiInfoWrapper).
 */
interface WifiInfoSource {
    fun getSupplicantState(): SupplicantStateKind
}
