/*
 * Key for the option callbacks cached by ScpAccessoryManager. Two options match when their address
 * (ignoring case), connection type and role match, whatever their device type.
 */
package accessory

class ScpAccessoryOptions(
    val address: String,
    val deviceType: Int?,
    val connectionType: AccessoryStatus,
    val role: AccessoryRole
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScpAccessoryOptions

        if (!address.equals(other.address, ignoreCase = true)) return false
        if (connectionType != other.connectionType) return false
        if (role != other.role) return false

        return true
    }

    override fun hashCode(): Int {
        // Uppercasing before hashing keeps hashCode consistent with the case-insensitive equals,
        // so "aa:bb" and "AA:BB" hash alike.
        var result = address.uppercase().hashCode()
        result = 31 * result + connectionType.hashCode()
        result = 31 * result + role.hashCode()
        return result
    }

    override fun toString(): String {
        return "[address:${address}, deviceType:$deviceType, connectionType:$connectionType, role=${role}]"
    }
}
