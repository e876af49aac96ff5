/*
 * Holds the values settled for a direct peer-to-peer group: operating frequency, peer MAC, group
 * owner host name, network name, passphrase, group role and device id. The P2pNegoParameters
 * setters and getters work on the first five. Group role, deviceId and isQr are fixed at
 * construction. Each instance draws a random id when it is built, and equals and hashCode include
 * that id, so two instances built from the same values rarely compare equal.
 */
package p2p.negotiation

import java.security.SecureRandom

class DirectDecision(
    internal var operatingFreq: Int = 0,
    private var peerMac: String? = null,
    internal var goHostName: String? = null,
    internal var networkName: String? = null,
    internal var passphrase: String? = null,
    internal val groupRole: GroupRole = GroupRole.DEFAULT,
    val deviceId: String,
    val isQr: Boolean = false
) : P2pNegoParameters {
    /**
     * nextInt() can be negative, so the remainder lies in -9999..9999 and abs folds it into
     * 0..9999; for example, -123456 % 10000 = -3456, which gives 3456.
     */
    val id = Math.abs(SecureRandom().nextInt() % 10000)
    /**
     * Gives the default values with an empty deviceId and isQr false; the setters then fill in the
     * negotiated values.
     */
    constructor(): this(0, null, null, null,
        null, GroupRole.DEFAULT, "", false)

    /*==================Data Field Operation Method Start=============*/

    override fun setOperatingFreq(operatingFreq: Int) {
        this.operatingFreq = operatingFreq
    }

    override fun getPeerMac(): String? {
        return peerMac
    }

    /**
     * The argument is stored as the group owner host name, which getGoHostName returns.
     */
    override fun setGoHostName(goTrafficServerIP: String?) {
        this.goHostName = goTrafficServerIP
    }

    override fun setPeerMac(peerMac: String?) {
        this.peerMac = peerMac
    }

    override fun setNetworkName(networkName: String?) {
        this.networkName = networkName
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
     * The random id is compared like any other field, so a copy rebuilt from the same values is
     * unequal unless its id happens to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DirectDecision) return false

        if (operatingFreq != other.operatingFreq) return false
        if (peerMac != other.peerMac) return false
        if (goHostName != other.goHostName) return false
        if (networkName != other.networkName) return false
        if (passphrase != other.passphrase) return false
        if (groupRole != other.groupRole) return false
        if (id != other.id) return false
        if (deviceId != other.deviceId) return false

        return isQr == other.isQr
    }

    /**
     * Null strings add 0 at their position, which keeps hashCode in line with equals.
     */
    override fun hashCode(): Int {
        var result = operatingFreq.hashCode()
        result = 31 * result + (peerMac?.hashCode() ?: 0)
        result = 31 * result + (goHostName?.hashCode() ?: 0)
        result = 31 * result + (networkName?.hashCode() ?: 0)
        result = 31 * result + (passphrase?.hashCode() ?: 0)
        result = 31 * result + groupRole.hashCode()
        result = 31 * result + id
        result = 31 * result + deviceId.hashCode()
        return 31 * result + isQr.hashCode()
    }

    override fun toString(): String {
        return "DirectDecision(" +
                "operatingFreq=$operatingFreq, " +
                "peerMac=$peerMac, " +
                "goHostName=$goHostName, " +
                "networkName=$networkName, " +
                "passphrase=$passphrase, " +
                "groupRole=$groupRole, " +
                "id=$id, " +
                "deviceId=$deviceId, " +
                "isQr=$isQr)"
    }
    /*==================Data Field Operation Method End===============*/

}
