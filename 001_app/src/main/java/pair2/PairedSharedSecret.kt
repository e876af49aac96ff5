/*
 * Holds the keys from a finished pairing together with its PairDevice, comparing arrays by content
 * rather than by reference. Two secrets are equal when ksc, kscAlias, device and accountKey all
 * match, where a null accountKey equals only another null. toString prints ksc through formatBytes
 * and kscAlias in full. For accountKey it prints only its length, such as "16 bytes", or null.
 */
package pair2

import util.AddressFormatter.formatBytes

class PairedSharedSecret(val ksc: ByteArray, val kscAlias: ByteArray, val accountKey: ByteArray?, val device: PairDevice) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is PairedSharedSecret) return false

        if (!ksc.contentEquals(other.ksc)) return false
        if (!kscAlias.contentEquals(other.kscAlias)) return false
        if (accountKey != null) {
            if (other.accountKey == null) return false
            if (!accountKey.contentEquals(other.accountKey)) return false
        } else if (other.accountKey != null) return false
        if (device != other.device) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ksc.contentHashCode()
        result = 31 * result + kscAlias.contentHashCode()
        result = 31 * result + (accountKey?.contentHashCode() ?: 0)
        result = 31 * result + device.hashCode()
        return result
    }

    override fun toString(): String {
        return "PairedSharedSecret(ksc=${formatBytes(ksc)}, kscAlias=${kscAlias.contentToString()}, accountKey=${accountKey?.let { "${it.size} bytes" }}, device=$device)"
    }


}
