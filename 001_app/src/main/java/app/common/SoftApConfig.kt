/*
 * Holds soft access point settings that are parsed from JSON and later turned into a platform
 * SoftApConfiguration. Constructor values have defaults: type 3, band and chip type -1, and a
 * visible SSID. equals, hashCode and toString are written by hand.
 */
package app.common

data class SoftApConfig(
    val type: Int = 3, 
    val ssid: String? = null, 
    val shareKey: String? = null, 
    val apBand: Int = -1, 
    val chipType: Int = -1, 
    val isHiddenSsid: Boolean = false
) {
    /**
     * These body properties are fixed at false and -1 and are not constructor parameters, so
     * copy() and the componentN functions leave them out.
     */
    val wifi6Enabled: Boolean = false
    val maxChannelBandwidth: Int = -1

    // Written out so that the two body properties also take part
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SoftApConfig) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (ssid != other.ssid) {
            return false
        }
        if (shareKey != other.shareKey) {
            return false
        }
        if (apBand != other.apBand) {
            return false
        }
        if (chipType != other.chipType) {
            return false
        }
        if (isHiddenSsid != other.isHiddenSsid) {
            return false
        }
        if (wifi6Enabled != other.wifi6Enabled) {
            return false
        }
        return maxChannelBandwidth == other.maxChannelBandwidth
    }

    override fun hashCode(): Int {
        // Fields are combined in declaration order with multiplier 31, and null strings count as
        // 0, which keeps the hash consistent with equals.
        var result = type.hashCode()
        result = result * 31 + (ssid?.hashCode() ?: 0)
        result = result * 31 + (shareKey?.hashCode() ?: 0)
        result = result * 31 + apBand.hashCode()
        result = result * 31 + chipType.hashCode()
        result = result * 31 + isHiddenSsid.hashCode()
        result = result * 31 + wifi6Enabled.hashCode()
        result = result * 31 + maxChannelBandwidth.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed label is LocalSoftApConfiguration, not the class name.
        return "LocalSoftApConfiguration(type=" + type + ", ssid=" + ssid + ", shareKey=" + shareKey +
            ", apBand=" + apBand + ", chipType=" + chipType + ", isHiddenSsid=" + isHiddenSsid +
            ", wifi6Enabled=" + wifi6Enabled + ", maxChannelBandwidth=" + maxChannelBandwidth + ")"
    }
}
