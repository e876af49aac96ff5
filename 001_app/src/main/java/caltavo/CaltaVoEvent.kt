/*
 * Holds one record of a device connection or pairing attempt: its identifiers, connection and
 * pairing types, result and fail reason, several cost times, an RSSI figure and a free-form device
 * info string.
 */
package caltavo

/**
 * The var properties can be changed after construction, but every property still takes part in
 * equals and hashCode. Changing one while the event sits in a hash-based set or map moves its
 * hash. The nullable strings default to empty, not null.
 */
data class CaltaVoEvent(
    val modelId: String? = "",
    val connectType: Int = 0,
    val deviceMajorType: Int = 0,
    val deviceId: String? = "",
    val address: String? = "",
    val userActiveTrigger: Int = 0,
    val pairTypeFinal: Int = 0,

    var advTypeInSdk: Int = 0,
    var caltaVoResult: Int = 0,
    val failReason: Int = 0,

    var fpPairCostTime: Long = 0,
    var gattCostTime: Long = 0,
    var pairCostTime: Long = 0,

    val pairBleRssi: Long = 0,

    var gattConnectCostTime: Long = 0,
    var gattDiscoveryCostTime: Long = 0,
    var gattTRCostTime: Long = 0,

    var unfixedDeviceInfo: String? = ""
) {
    /**
     * Lists all eighteen constructor properties in declaration order. A null string property
     * prints as the word null.
     */
    override fun toString(): String {
        return "CaltaVoEvent(modelId=$modelId, connectType=$connectType, deviceMajorType=$deviceMajorType, " +
            "deviceId=$deviceId, address=$address, userActiveTrigger=$userActiveTrigger, " +
            "pairTypeFinal=$pairTypeFinal, advTypeInSdk=$advTypeInSdk, caltaVoResult=$caltaVoResult, " +
            "failReason=$failReason, fpPairCostTime=$fpPairCostTime, gattCostTime=$gattCostTime, " +
            "pairCostTime=$pairCostTime, pairBleRssi=$pairBleRssi, gattConnectCostTime=$gattConnectCostTime, " +
            "gattDiscoveryCostTime=$gattDiscoveryCostTime, gattTRCostTime=$gattTRCostTime, " +
            "unfixedDeviceInfo=$unfixedDeviceInfo)"
    }
}
