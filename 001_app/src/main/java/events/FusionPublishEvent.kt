/*
 * Records one publish run by device type, strategy, timing, result, caller package and service id.
 * It has the same body fields as the discovery record except reportCount. Equality and hashing
 * cover all twelve fields.
 */
package events

import com.oplus.pantaconnect.agents.StrategyType

class FusionPublishEvent(
    val deviceType: Int,
    val publishType: StrategyType,
    val publishTimestamp: Long,
    val expectDuration: Long,
    val interval: Int,
    val publishResult: Int,
    val callPkg: String,
    val serviceId: String
) {
    /**
     * extra and actualDuration are read-only and start at "" and 0, so they never tell two events
     * apart.
     */
    val extra = ""
    val actualDuration: Long = 0
    /**
     * errorCode and errorDescription start empty and are mutable. Both feed equals and hashCode,
     * so changing them after hashed storage breaks lookups.
     */
    var errorCode: String = ""
    var errorDescription:String=""

    /**
     * Equality requires every constructor property and all four body fields to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusionPublishEvent) return false

        if (deviceType != other.deviceType) return false
        if (extra != other.extra) return false
        if (publishType != other.publishType) return false
        if (publishTimestamp != other.publishTimestamp) return false
        if (expectDuration != other.expectDuration) return false
        if (interval != other.interval) return false
        if (publishResult != other.publishResult) return false
        if (actualDuration != other.actualDuration) return false
        if (callPkg != other.callPkg) return false
        if (serviceId != other.serviceId) return false
        if (errorCode != other.errorCode) return false
        if (errorDescription != other.errorDescription) return false

        return true
    }

    override fun hashCode(): Int {
        // The Int fields deviceType, interval and publishResult are added directly; the others add
        // their hashCode(), each step multiplied by 31.
        var result = deviceType
        result = 31 * result + extra.hashCode()
        result = 31 * result + publishType.hashCode()
        result = 31 * result + publishTimestamp.hashCode()
        result = 31 * result + expectDuration.hashCode()
        result = 31 * result + interval
        result = 31 * result + publishResult
        result = 31 * result + actualDuration.hashCode()
        result = 31 * result + callPkg.hashCode()
        result = 31 * result + serviceId.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + errorDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "FusionProviderEvent(deviceType=$deviceType, extra=$extra" +
               " publishType=$publishType, publishTimestamp=$publishTimestamp, " +
               "expectDuration=$expectDuration, interval=$interval, " +
               "publishResult=$publishResult, actualDuration=$actualDuration, " +
               "callPkg=$callPkg, serviceId=$serviceId, errorCode=$errorCode" +
               "errorDescription=$errorDescription)"
    }

}
