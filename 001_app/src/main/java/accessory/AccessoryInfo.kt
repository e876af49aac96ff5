/*
 * Value record for one accessory, compared, hashed and printed by all five of its fields.
 */
package accessory

class AccessoryInfo(
    val accessoryId: Long,
    val address: String,
    val deviceType: Int,
    val connectionType: AccessoryStatus,
    val role: AccessoryRole
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessoryInfo) return false

        if (accessoryId != other.accessoryId) return false
        if (address != other.address) return false
        if (deviceType != other.deviceType) return false
        if (connectionType != other.connectionType) return false
        return role == other.role
    }

    /**
     * Uses the same five fields as equals, so equal instances always hash alike; deviceType is
     * already an Int and is added directly.
     */
    override fun hashCode(): Int {
        var result = accessoryId.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + deviceType
        result = 31 * result + connectionType.hashCode()
        result = 31 * result + role.hashCode()
        return result
    }

    override fun toString(): String {
        return "[accessoryId:$accessoryId, address:$address, deviceType:$deviceType, connectionType:$connectionType, role=$role]"
    }

}
