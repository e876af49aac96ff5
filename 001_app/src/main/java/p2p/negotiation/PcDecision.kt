/*
 * Holds the mutable outcome of a negotiation with a PC: operating frequency, peer MAC, GO host
 * name, network name, passphrase, port, WPS setup byte and both sides' GO intents. The first five
 * are also reached through the P2pNegoParameters getters and setters, while port, wpsSetup and the
 * two intents are read and written only as public fields. Both intents start at -1, so a value of
 * 0 can be told apart from one never set.
 */
package p2p.negotiation

class PcDecision(
    @JvmField var operatingFreq: Int = 0,
    @JvmField var peerMac: String? = null,
    @JvmField var goHostName: String? = null,
    @JvmField var networkName: String? = null,
    @JvmField var passphrase: String? = null,
    @JvmField var port: Int = 0,
    @JvmField var wpsSetup: Byte = 0,
    /**
     * PC GO intent, -1 when unset.
     */
    @JvmField var pcGoIntent: Int = -1,
    /**
     * Android GO intent.
     */
    @JvmField var androidGoIntent: Int = -1,
) : P2pNegoParameters {
    override fun getPeerMac(): String? {
        return peerMac
    }

    override fun setGoHostName(goHostName: String?) {
        this.goHostName = goHostName
    }

    override fun setNetworkName(networkName: String?) {
        this.networkName = networkName
    }

    override fun setPeerMac(peerMac: String?) {
        this.peerMac = peerMac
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

    override fun setOperatingFreq(freq: Int) {
        operatingFreq = freq
    }

    /**
     * The is check is enough because the class is final; every field, both intents included, must
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PcDecision) return false

        if (operatingFreq != other.operatingFreq) return false
        if (peerMac != other.peerMac) return false
        if (goHostName != other.goHostName) return false
        if (networkName != other.networkName) return false
        if (passphrase != other.passphrase) return false
        if (port != other.port) return false
        if (wpsSetup != other.wpsSetup) return false
        if (pcGoIntent != other.pcGoIntent) return false
        if (androidGoIntent != other.androidGoIntent) return false

        return true
    }

    /**
     * Combines the same fields as equals; since all are var, the hash changes whenever a field is
     * written.
     */
    override fun hashCode(): Int {
        var result = operatingFreq.hashCode()
        result = 31 * result + (peerMac?.hashCode() ?: 0)
        result = 31 * result + (goHostName?.hashCode() ?: 0)
        result = 31 * result + (networkName?.hashCode() ?: 0)
        result = 31 * result + (passphrase?.hashCode() ?: 0)
        result = 31 * result + port
        result = 31 * result + wpsSetup
        result = 31 * result + pcGoIntent
        result = 31 * result + androidGoIntent
        return result
    }

    /**
     * Prints every field as stored, passphrase included.
     */
    override fun toString(): String {
        return "PcDecision(operatingFreq=$operatingFreq, peerMac=$peerMac, goHostName=$goHostName, networkName=$networkName, passphrase=$passphrase, port=$port, wpsSetup=$wpsSetup, pcGoIntent=$pcGoIntent, androidGoIntent=$androidGoIntent)"
    }
}
