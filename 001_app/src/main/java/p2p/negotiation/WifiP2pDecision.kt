/*
 * Holds the mutable outcome of a Wi-Fi P2P negotiation. It has the same frequency, peer, host
 * name, network name and passphrase slots as PcDecision behind the shared P2pNegoParameters
 * accessors, plus the chosen group role, separate GC and GO connection statuses and a target GC
 * MAC. A new instance starts with GroupRole.DEFAULT and both statuses at STATUS_P2P_NOT_CONNECTED.
 */
package p2p.negotiation

class WifiP2pDecision(
    @JvmField var operatingFreq: Int = 0,
    @JvmField var peerMac: String? = null,
    @JvmField var goHostName: String? = null,
    @JvmField var networkName: String? = null,
    @JvmField var passphrase: String? = null,
    @JvmField var groupRole: GroupRole = GroupRole.DEFAULT,
    @JvmField var gcStatus: P2pStatus = P2pStatus.STATUS_P2P_NOT_CONNECTED,
    @JvmField var goStatus: P2pStatus = P2pStatus.STATUS_P2P_NOT_CONNECTED,
    @JvmField var targetGcMac: String? = null,
) : P2pNegoParameters {

    /**
     * Each setter only stores its argument; nothing here keeps the frequency, role and statuses
     * consistent with one another.
     */
    override fun setOperatingFreq(frequency: Int) {
        operatingFreq = frequency
    }

    override fun getPeerMac(): String? {
        return peerMac
    }

    override fun setGoHostName(hostName: String?) {
        goHostName = hostName
    }

    override fun setNetworkName(ssid: String?) {
        networkName = ssid
    }

    override fun setPeerMac(mac: String?) {
        peerMac = mac
    }

    override fun setPassphrase(passphrase: String?) {
        this.passphrase = passphrase
    }

    override fun getGoHostName(): String? {
        return goHostName
    }

    override fun getNetworkName(): String? {
        return networkName
    }

    override fun getOperatingFreq(): Int {
        return operatingFreq
    }

    override fun getPassphrase(): String? {
        return passphrase
    }

    /**
     * Equality covers every field, so two decisions that differ only in gcStatus or goStatus are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WifiP2pDecision) return false

        if (operatingFreq != other.operatingFreq) return false
        if (peerMac != other.peerMac) return false
        if (goHostName != other.goHostName) return false
        if (networkName != other.networkName) return false
        if (passphrase != other.passphrase) return false
        if (groupRole != other.groupRole) return false
        if (gcStatus != other.gcStatus) return false
        if (goStatus != other.goStatus) return false
        if (targetGcMac != other.targetGcMac) return false

        return true
    }

    /**
     * Same field order as equals, with null-safe hashes for the strings; the result changes when
     * any field is reassigned, so do not mutate an instance held in a hashed collection.
     */
    override fun hashCode(): Int {
        var result = operatingFreq.hashCode()
        result = 31 * result + (peerMac?.hashCode() ?: 0)
        result = 31 * result + (goHostName?.hashCode() ?: 0)
        result = 31 * result + (networkName?.hashCode() ?: 0)
        result = 31 * result + (passphrase?.hashCode() ?: 0)
        result = 31 * result + groupRole.hashCode()
        result = 31 * result + gcStatus.hashCode()
        result = 31 * result + goStatus.hashCode()
        result = 31 * result + (targetGcMac?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field as stored, passphrase included.
     */
    override fun toString(): String {
        return "WifiP2pDecision(operatingFreq=$operatingFreq, peerMac=$peerMac, goHostName=$goHostName, networkName=$networkName, passphrase=$passphrase, groupRole=$groupRole, gcStatus=$gcStatus, goStatus=$goStatus, targetGcMac=$targetGcMac)"
    }
}
