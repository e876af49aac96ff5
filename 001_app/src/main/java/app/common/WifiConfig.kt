/*
 * Holds a Wi-Fi network's SSID, pre-shared key and key-management settings as a value object, with
 * every field defaulting to empty. Equality compares all four fields, and the BitSet is compared
 * by which bits are set, so two configs built from the same source are equal.
 */
package app.common

import java.util.BitSet

class WifiConfig(
    val ssid: String = "",
    val preSharedKey: String = "",
    val allowedKeyManagementStr: String = "",
    val allowedKeyManagement: BitSet = BitSet()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WifiConfig) {
            return false
        }
        if (ssid != other.ssid) {
            return false
        }
        if (preSharedKey != other.preSharedKey) {
            return false
        }
        if (allowedKeyManagementStr != other.allowedKeyManagementStr) {
            return false
        }
        if (allowedKeyManagement != other.allowedKeyManagement) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = ssid.hashCode()
        // Combines the same fields that equals compares with the usual 31 multiplier, so equal
        // configs always hash equally.
        result = 31 * result + preSharedKey.hashCode()
        result = 31 * result + allowedKeyManagementStr.hashCode()
        // BitSet's hash depends only on its set bits, matching BitSet equality above.
        result = 31 * result + allowedKeyManagement.hashCode()
        return result
    }

    override fun toString(): String {
        return "WifiConfig(ssid=$ssid, preSharedKey=$preSharedKey, allowedKeyManagementStr=$allowedKeyManagementStr, allowedKeyManagement=$allowedKeyManagement)"
    }
}
