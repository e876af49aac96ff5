/*
 * Holds the negotiation values for a PC peer as raw byte arrays and unsigned integers. It writes
 * equals, hashCode and toString by hand, so arrays compare, hash and print by content rather than
 * by reference. frequency is the only constructor argument without a default.
 */
package p2p.negotiation

/**
 * @property localMac local MAC address.
 * @property peerMac peer MAC address.
 * @property pcGoIntent PC GO intent.
 */
class P2pPcNegoParameter(
    val localMac: ByteArray = byteArrayOf(),
    val peerMac: ByteArray = byteArrayOf(),
    val frequencyRange: UInt = 0u,
    val countryCode: ByteArray = byteArrayOf(),
    val frequency: UInt,
    val wpsSetup: Byte = 0,
    val pcGoIntent: Byte = 0,
    val salt: ByteArray = byteArrayOf(),
    // the local device type the PC collector gives (2); no packet field of the first commit sends it
    val deviceType: Int = 0,
) {
    /**
     * contentEquals makes two instances built from separate but identical MAC or salt arrays
     * equal; deviceType takes no part in equality, hashing or toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as P2pPcNegoParameter

        if (!localMac.contentEquals(other.localMac)) return false
        if (!peerMac.contentEquals(other.peerMac)) return false
        if (frequencyRange != other.frequencyRange) return false
        if (!countryCode.contentEquals(other.countryCode)) return false
        if (frequency != other.frequency) return false
        if (wpsSetup != other.wpsSetup) return false
        if (pcGoIntent != other.pcGoIntent) return false
        if (!salt.contentEquals(other.salt)) return false

        return true
    }

    /**
     * Mirrors equals: contentHashCode for each array and the UInt hash for the frequency values,
     * so it stays consistent with the contentEquals checks.
     */
    override fun hashCode(): Int {
        var result = localMac.contentHashCode()
        result = 31 * result + peerMac.contentHashCode()
        result = 31 * result + frequencyRange.hashCode()
        result = 31 * result + countryCode.contentHashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + wpsSetup
        result = 31 * result + pcGoIntent
        result = 31 * result + salt.contentHashCode()
        return result
    }

    override fun toString(): String {
        // Arrays print through contentToString, e.g. [1, 2, 3], and the salt appears in full.
        return "P2pPcNegoParameter(localMac=${localMac.contentToString()}, peerMac=${peerMac.contentToString()}, frequencyRange=$frequencyRange, countryCode=${countryCode.contentToString()}, frequency=$frequency, wpsSetup=$wpsSetup, pcGoIntent=$pcGoIntent, salt=${salt.contentToString()})"
    }
}
