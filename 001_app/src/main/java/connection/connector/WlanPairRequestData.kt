/*
 * Carries a result code, BSSID text, IP integer and prefix length, all nullable.
 */
package connection.connector

data class WlanPairRequestData(
    val resultCode: Int? = 0,
    val bssidBytes: String? = null,
    val ipAddress: Int? = null,
    val netMaskPrefixLength: Int? = 0
)
