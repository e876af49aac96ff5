/*
 * Holds a device address with an optional display name and tag; equality and hashing depend only
 * on the address.
 */
package app.contract

class DeviceTarget(
    val address: String,
    val displayName: String = "",
    val tag: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other != null && other is DeviceTarget && address == other.address
    }

    override fun hashCode(): Int {
        return address.hashCode()
    }
}
