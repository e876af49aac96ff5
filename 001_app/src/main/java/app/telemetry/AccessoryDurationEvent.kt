/*
 * Records one accessory connection's duration, with results and identifiers mutable after
 * construction.
 */
package app.telemetry

data class AccessoryDurationEvent(
    val address: String,
    val connectType: Int,
    val currentCategory: Int,
    val role: Int,
    var targetCategory: Int = 0,
    var epiType: String = "",
    var connectResult: Int = 0,
    var uniqueId: String = "",
    var state: Int = -1,
    var duration: String = ""
) {
    /**
     * Prints six of ten properties, leaving out epiType, connectResult, uniqueId and state.
     */
    override fun toString(): String {
        return "AccessoryConnectEvent(address='$address', connectType=$connectType, " +
            "currentCategory=$currentCategory, role=$role,  targetCategory=$targetCategory,  duration=$duration)"
    }
}
