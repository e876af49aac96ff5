/*
 * Three flags that choose which fields buildWifiConfig copies from the platform configuration; a
 * false flag leaves that field empty. Equality and hashing cover all three flags, so options with
 * matching flags compare equal and can serve as map keys.
 */
package app.common

class WifiConfigOptions(val includeSsid: Boolean, val includePreSharedKey: Boolean, val includeAllowedKeyManagement: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WifiConfigOptions) {
            return false
        }
        if (includeSsid != other.includeSsid) {
            return false
        }
        if (includePreSharedKey != other.includePreSharedKey) {
            return false
        }
        if (includeAllowedKeyManagement != other.includeAllowedKeyManagement) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = includeSsid.hashCode()
        result = 31 * result + includePreSharedKey.hashCode()
        result = 31 * result + includeAllowedKeyManagement.hashCode()
        return result
    }

    override fun toString(): String {
        // The labels drop the include prefix, so ssid=true means the SSID is copied.
        return "WifiConfigOptions(ssid=$includeSsid, preSharedKey=$includePreSharedKey, allowedKeyManagement=$includeAllowedKeyManagement)"
    }
}
