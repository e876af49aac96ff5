/*
 * Holds one peer-to-peer connection record: fixed setup fields, plus a result and two costs that
 * stay mutable after construction.
 */
package connect.event

data class P2pConnectEvent(
    val callingPkg: String? = "",
    val connectRole: Int = 0,
    val channelType: Int = 0,
    val connectType: Int = 0,
    val currentDevCategory: Int = 0,
    val remoteDeviceType: Int = 0,
    var connectResult: Int = 0,
    val connectStartTime: Long = 0,
    var physicalConnectCost: Long = 0,
    var fullConnectCost: Long = 0
) {
    /**
     * Lists every property except connectStartTime.
     */
    override fun toString(): String {
        return "P2pConnectEvent(callingPkg=$callingPkg, connectRole=$connectRole, channelType=$channelType, " +
            "connectType=$connectType, currentDevCategory=$currentDevCategory, remoteDeviceType=$remoteDeviceType, " +
            "connectResult=$connectResult, physicalConnectCost=$physicalConnectCost, fullConnectCost=$fullConnectCost, )"
    }
}
