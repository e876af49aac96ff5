/*
 * A discoverable device whose type is always null, so every instance equals every other and hashes
 * to zero.
 */
package app.contract

internal class DiscoverableSpecifiedDevice : DiscoverableDevice {

    override val type: String?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is DiscoverableSpecifiedDevice) return false

        // Both types are null here, so this check never returns false.
        if ((other as DiscoverableSpecifiedDevice).type != type) return false

        return true
    }

    override fun hashCode(): Int {
        return type?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DiscoverableSpecifiedDevice(protocolDeviceId=null, type=null)"
    }
}
