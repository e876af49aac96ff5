/*
 * The val parameters fix a connection's identity and start time. The var fields, defaulting to 0,
 * empty strings or -1 for state, can be filled in after construction. The generated equals and
 * hashCode cover all constructor properties, including the vars, so changing one alters the hash
 * of an event already stored in a hash set.
 */
package app.telemetry

data class AccessoryConnectEvent(
    val address: String,
    val connectType: Int,
    val uuidType: Int,
    val retryMode: Int,
    val callingPackage: String,
    val currentCategory: Int,
    val role: Int,
    val connectStartTime: Long,
    var targetCategory: Int,
    var epiStartTime: Long = 0,
    var epiType: String = "",
    var authStartTime: Long = 0,
    var sdpStartTime: Long = 0,
    var connectResult: Int = 0,
    var connectCost: Long = 0,
    var uniqueId: String = "",
    var state: Int = -1,
    val relatedId: String = "",
    var targetDeviceName: String = ""
) {
    /**
     * Lists all nineteen properties in declaration order.
     */
    override fun toString(): String {
        return "AccessoryConnectEvent(address=$address, connectType=$connectType, uuidType=$uuidType, " +
            "retryMode=$retryMode, callingPackage=$callingPackage, currentCategory=$currentCategory, " +
            "role=$role, connectStartTime=$connectStartTime, targetCategory=$targetCategory, " +
            "epiStartTime=$epiStartTime, epiType=$epiType, authStartTime=$authStartTime, " +
            "sdpStartTime=$sdpStartTime, connectResult=$connectResult, connectCost=$connectCost, " +
            "uniqueId=$uniqueId, state=$state, relatedId=$relatedId, targetDeviceName=$targetDeviceName)"
    }
}
