/*
 * A discoverable device identified by a family account digest. Equality and hashing use the
 * digest's contents and the type, because a plain array field would compare by reference instead.
 */
package app.contract

data class DiscoverableFamilyDevice(
    val familyAccountDigest: ByteArray,
    override val type: String = DiscoverableFamilyDevice::class.java.simpleName
) : DiscoverableDevice {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as DiscoverableFamilyDevice
        if (!familyAccountDigest.contentEquals(other.familyAccountDigest)) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = familyAccountDigest.contentHashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
