/*
 * Holds one component-launch record with value-style equality, hashing and a readable string built
 * from its six constructor properties.
 */
package events

class ComponentLauncherEvent(
    val launchResult: Int,
    val launchTime: Long,
    val serviceId: String,
    val componentKey: String,
    val launchType: String,
    val strategyType: String
) {
    /**
     * Two events are equal only when all six properties match, so events can serve as set members
     * or map keys by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComponentLauncherEvent) return false

        if (serviceId != other.serviceId) return false
        if (launchTime != other.launchTime) return false
        if (componentKey != other.componentKey) return false
        if (launchType != other.launchType) return false
        if (strategyType != other.strategyType) return false
        if (launchResult != other.launchResult) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from serviceId and folds in each further field with a multiplier of 31.
        // It uses the same six fields as equals, so equal events hash equally.
        var result = serviceId.hashCode()
        result = 31 * result + launchTime.hashCode()
        result = 31 * result + componentKey.hashCode()
        result = 31 * result + launchType.hashCode()
        result = 31 * result + strategyType.hashCode()
        result = 31 * result + launchResult.hashCode()
        return result
    }

    override fun toString(): String {
        return "ComponentLauncherEvent(serviceId=$serviceId, launchTime=$launchTime, " +
                "componentKey=$componentKey, launchType=$launchType, " +
                "strategyType=$strategyType, launchResult=$launchResult)"
    }


}
