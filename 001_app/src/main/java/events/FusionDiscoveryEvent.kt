/*
 * Records one discovery run by device type, strategy, timing, result, caller package and service
 * id. It adds body fields: errorCode and errorDescription can be set after construction, while
 * extra, actualDuration and reportCount stay fixed. Equality and hashing span all thirteen fields.
 */
package events

import com.oplus.pantaconnect.agents.StrategyType

class FusionDiscoveryEvent(
    val deviceType: Int,
    val discoveryType: StrategyType,
    val discoveryTimestamp: Long,
    val expectDuration: Long,
    val interval: Int,
    val discoveryResult: Int,
    val callPkg: String,
    val serviceId: String
) {
    /**
     * extra, actualDuration and reportCount are read-only and start at "" or 0, so they never
     * differ between two instances and never decide equality.
     */
    val extra = ""
    val actualDuration: Long = 0
    /**
     * errorCode and errorDescription are mutable and included in equals and hashCode. Setting them
     * after the event is stored in a hash-based collection changes its hash.
     */
    var errorCode: String = ""
    val reportCount:Long= 0
    var errorDescription:String=""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusionDiscoveryEvent) return false

        if (deviceType != other.deviceType) return false
        if (extra != other.extra) return false
        if (discoveryType != other.discoveryType) return false
        if (discoveryTimestamp != other.discoveryTimestamp) return false
        if (expectDuration != other.expectDuration) return false
        if (interval != other.interval) return false
        if (discoveryResult != other.discoveryResult) return false
        if (actualDuration != other.actualDuration) return false
        if (callPkg != other.callPkg) return false
        if (serviceId != other.serviceId) return false
        if (errorCode != other.errorCode) return false
        if (reportCount != other.reportCount) return false
        if (errorDescription != other.errorDescription) return false

        return true
    }

    override fun hashCode(): Int {
        // Int fields (deviceType, interval, discoveryResult) are added as they are; every other
        // field contributes its hashCode().
        var result = deviceType
        result = 31 * result + extra.hashCode()
        result = 31 * result + discoveryType.hashCode()
        result = 31 * result + discoveryTimestamp.hashCode()
        result = 31 * result + expectDuration.hashCode()
        result = 31 * result + interval
        result = 31 * result + discoveryResult
        result = 31 * result + actualDuration.hashCode()
        result = 31 * result + callPkg.hashCode()
        result = 31 * result + serviceId.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + reportCount.hashCode()
        result = 31 * result + errorDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "FusionProviderEvent(deviceType=$deviceType, extra=$extra" +
               " discoveryType=$discoveryType, discoveryTimestamp=$discoveryTimestamp, " +
               "expectDuration=$expectDuration, interval=$interval, " +
               "discoveryResult=$discoveryResult, actualDuration=$actualDuration, " +
               "callPkg=$callPkg, serviceId=$serviceId, errorCode=$errorCode" +
               "reportCount=$reportCount, errorDescription=$errorDescription)"
    }


}
