/*
 * Describes one connection event. Identity and context fields fixed at construction are vals.
 * Outcome, timing and peer fields are vars that default to zero, false, empty or -1 and can be
 * changed after creation.
 */
package connectevent

/**
 * As a data class, equals, hashCode and copy use every constructor parameter, vars included, so
 * changing a var changes the event's hash and equality.
 */
data class FullProcessConnectEvent(
    val address: String,
    var modelId: String,
    val connectType: Int,
    val callingPackage: String,
    val currentCategory: Int,
    val role: Int,
    val eventTime: Long,
    var senseless: Int,
    var targetCategory: Int = 0,
    var advType: Int = 0,
    var accountInfo: Int = 0,
    val channelType: Int = 0,
    var connectResult: Int = -1,
    var connectStartTime: Long = 0L,
    var pairCost: Long = 0L,
    var discoverCost: Long = 0L,
    var transportCost: Long = 0L,
    var connectCost: Long = 0L,
    var isSkipPair: Boolean = false,
    var pcIdentify: Boolean = false,
    var retryCount: Int = 0,
    var version: String = "",
    var deviceName: String = "",
    var relatedId: String = "",
    var peerDeviceId: String = "",
    var peerAccountHash: String = "",
    var localAccountHash: String = ""
) {
    /** When the transport connect started (set by the transport proxy); transportCost is measured from it. */
    var transportStartTime: Long = 0L

    // Only a subset of the fields is printed, in a custom order.
    override fun toString(): String {
        // Leaves out eventTime, connectStartTime, discoverCost, retryCount, deviceName and
        // transportStartTime; as a body property, transportStartTime is also absent from equals,
        // hashCode and copy.
        return "FullProcessConnectEvent(address=$address, modelId=$modelId isSkipPair=$isSkipPair" +
            ", connectType=$connectType, pcIdentify=$pcIdentify, callingPackage=$callingPackage" +
            ", relatedId=$relatedId, currentCategory=$currentCategory, role=$role, senseless=$senseless" +
            ", targetCategory=$targetCategory, advType=$advType, accountInfo=$accountInfo" +
            ", channelType=$channelType, pairCost=$pairCost, transportCost=$transportCost" +
            ", version=$version, connectResult=$connectResult, connectCost=$connectCost" +
            ", peerDeviceId=$peerDeviceId, peerAccountHash=$peerAccountHash" +
            ", localAccountHash=$localAccountHash)"
    }
}
