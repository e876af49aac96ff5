/*
 * Describes a discoverable device by its account digest bytes under a fixed type string. Equality
 * and hashing use the array's contents rather than its identity, so instances built from equal
 * digests are equal.
 */
package app.contract

internal class DiscoverableDeviceInfo(val accountDigest: ByteArray) : DiscoverableDevice {
    override val type = "DiscoverableMyDevice"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DiscoverableDeviceInfo) {
            return false
        }
        if (!accountDigest.contentEquals(other.accountDigest)) {
            return false
        }
        if (type != other.type) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = accountDigest.contentHashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed name is the type string, not the class name.
        return "DiscoverableMyDevice(accountDigest=${accountDigest.contentToString()}, type=$type)"
    }
}
