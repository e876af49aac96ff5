/*
 * Describes a relay target by package, activity, relay type and remind type, with empty or zero
 * defaults; it compares by value.
 */
package nfc.strategy

class RelayProtocol(
    val packageName: String = "",
    val activityName: String = "",
    val relayType: Int = 0,
    val remindType: Int = 0
) {

    override fun toString(): String {
        return "MetisRelay(packageName=$packageName, activityName=$activityName, relayType=$relayType, remindType=$remindType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelayProtocol) return false

        if (packageName != other.packageName) return false
        if (activityName != other.activityName) return false
        if (relayType != other.relayType) return false
        return remindType == other.remindType
    }

    /**
     * The two integer fields are folded in directly, so both strings and ints affect the hash just
     * as they affect equals.
     */
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + activityName.hashCode()
        result = 31 * result + relayType
        result = 31 * result + remindType
        return result
    }
}
