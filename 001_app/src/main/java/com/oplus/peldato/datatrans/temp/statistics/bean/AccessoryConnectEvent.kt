package com.oplus.peldato.datatrans.temp.statistics.bean

/**
 * Represents an event for accessory connection.
 *
 * @param address The device MAC address.
 * @param connectType The device connection type.
 * @param uuidType Accessory UUID type.
 * @param retryMode If retry connection.
 * @param callingPackage The calling package name.
 * @param currentCategory The current device category.
 * @param role The connection role.
 * @param connectStartTime Start connect timestamp.
 */
data class AccessoryConnectEvent(
    val address: String,
    val connectType: Int,
    val uuidType: Int,
    val retryMode: Int,
    val callingPackage: String,
    val currentCategory: Int,
    val role: Int,
    val connectStartTime: Long,
    var epiStartTime: Long = 0L,
    var epiType: String = "",
    var authStartTime: Long = 0L,
    var sdpStartTime: Long = 0L,
    var targetCategory: Int = 0,
    var connectResult: Int = 0,
    var connectCost: Long = 0L
) {

    /**
     * Replaces the generated data-class string, so any property added to the constructor shows up
     * here only if it is listed by hand. The string leaves out epiStartTime, authStartTime and
     * sdpStartTime, so those timestamps never appear in this text.
     */
    override fun toString(): String {
        return "AccessoryConnectEvent(" +
                "address='$address', " +
                "connectType=$connectType, " +
                "uuidType=$uuidType, " +
                "retryMode=$retryMode, " +
                "callingPackage='$callingPackage', " +
                "currentCategory=$currentCategory, " +
                "role=$role, " +
                "connectStartTime=$connectStartTime, " +
                "epiType='$epiType', " +
                "targetCategory=$targetCategory, " +
                "connectResult=$connectResult, " +
                "connectCost=$connectCost" +
                ")"
    }
}
