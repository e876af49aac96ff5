/*
 * Serializable value carrying P2P pairing details for one device. The fixed serialVersionUID lets
 * serialized forms stay readable as long as the fields are unchanged.
 */
package connection

import java.io.Serializable

data class P2pPairInfo(
    val ssid: String?,
    val deviceId: String,
    val operatingFreq: Int,
    val peerMac: String?,
    val passphrase: String?,
    val goHostName: String?

) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
