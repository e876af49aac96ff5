/*
 * Getters and setters for the negotiated P2P values: frequency, peer MAC, group owner host name,
 * network name and passphrase.
 */
package p2p.negotiation

interface P2pNegoParameters {
    fun setOperatingFreq(opFreq: Int)

    fun getPeerMac(): String?

    fun setGoHostName(goTrafficServerIP: String?)
    fun setPeerMac(mac: String?)
    fun setNetworkName(ssid: String?)
    fun setPassphrase(goPasswd: String?)
    fun getGoHostName(): String?
    fun getNetworkName(): String?
    fun getOperatingFreq(): Int
    fun getPassphrase(): String?
}
