/*
 * A WLAN pair reply: a result code, with bssid and IP left null when absent.
 */
package connection.connector

data class WlanPairRespData(val resultCode: Int = 0, val bssidBytes: String? = null, val ipAddress: Int? = null)
