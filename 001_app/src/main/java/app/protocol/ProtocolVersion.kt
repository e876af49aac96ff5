/*
 * Fixed protocol version 1.3 with value equality; since both fields are constants, every instance
 * equals every other and shares one hash.
 */
package app.protocol

class ProtocolVersion {
    val major = 1
    val minor = 3

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProtocolVersion) return false

        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        // With major 1 and minor 3 this gives 31 * 1 + 3 = 34 for every instance.
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProtocolVersion(major=$major, minor=$minor)"
    }
}
