/*
 * Carries the confirmation step of a P2P negotiation: seeker and provider status bytes, the
 * confirmed group owner byte, operating frequency, group SSID, password and target client MAC.
 * Equality covers all seven fields. P2pNegoConfirmCodec turns it to and from JSON.
 */
package p2p.negotiation

import util.AddressFormatter

class P2pNegoConfirm(
    var seekerStatus: Byte = 0,
    var providerStatus: Byte = 0,
    val confirmedGO: Byte = 0, // Group owner
    var operatingFreq: Int = 0, // Tuning frequency
    var groupSsid: String? = null,
    var groupPassWord: String? = null, // password
    var targetGcMac: String? = null // Target client MAC
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is P2pNegoConfirm) return false
        // when(true) takes the first branch whose condition holds, so the first differing field
        // ends the comparison with false.
        return when(true) {
            (seekerStatus != other.seekerStatus) -> false
            (providerStatus != other.providerStatus) -> false
            (confirmedGO != other.confirmedGO) -> false
            (operatingFreq != other.operatingFreq) -> false
            (groupSsid != other.groupSsid) -> false
            (groupPassWord != other.groupPassWord) -> false
            (targetGcMac != other.targetGcMac) -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = seekerStatus.hashCode()
        // Byte fields widen to Int with their sign, so a status of -1 adds -1 here rather than
        // 255.
        result = 31 * result + providerStatus
        result = 31 * result + confirmedGO
        result = 31 * result + operatingFreq
        result = 31 * result + (groupSsid?.hashCode() ?: 0)
        result = 31 * result + (groupPassWord?.hashCode() ?: 0)
        result = 31 * result + (targetGcMac?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // the password is masked so that it does not reach the logs
        return ("P2pNegoConfirm{" +
                "seekerStatus=" + seekerStatus +
                ", providerStatus=" + providerStatus +
                ", confirmedGO=" + confirmedGO +
                ", operatingFreq=" + operatingFreq +
                ", groupSsid='" + groupSsid + '\''.toString() +
                ", groupPassWord='" + (if (groupPassWord == null) null else "***") + '\''.toString() +
                ", targetGcMac='" + AddressFormatter.addressFormat(targetGcMac) + '\''.toString() +
                '}'.toString())

    }

}
