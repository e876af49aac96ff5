/*
 * Records one provider query by device type, timestamp and service id. extra and responseResult
 * can be filled in after construction, and equality and hashing cover all six fields.
 */
package events

class FusionProviderQueryEvent(
    val deviceType: Int,
    val queryTimestamp: Long,
    val serviceId: String
) {
    /**
     * callPkg is always empty; extra is empty until an answer sets the responding device and its
     * response time.
     */
    var extra = ""
    val callPkg = ""
    /**
     * responseResult starts empty and is mutable. Because it takes part in equals and hashCode,
     * setting it after the event becomes a map key or set member changes later lookups.
     */
    var responseResult: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusionProviderQueryEvent) return false

        if (deviceType != other.deviceType) return false
        if (extra != other.extra) return false
        if (queryTimestamp != other.queryTimestamp) return false
        if (callPkg != other.callPkg) return false
        if (serviceId != other.serviceId) return false
        if (responseResult != other.responseResult) return false

        return true
    }

    override fun hashCode(): Int {
        // deviceType seeds the hash, and the other five fields are folded in with a multiplier of
        // 31.
        var result = deviceType
        result = 31 * result + extra.hashCode()
        result = 31 * result + queryTimestamp.hashCode()
        result = 31 * result + callPkg.hashCode()
        result = 31 * result + serviceId.hashCode()
        result = 31 * result + responseResult.hashCode()
        return result
    }

    override fun toString(): String {
        return "FusionProviderQueryEvent(deviceType=$deviceType, extra=$extra " +
               "queryTimestamp=$queryTimestamp, callPkg=$callPkg, serviceId=$serviceId, " +
               "responseResult=$responseResult)"
    }

}
