/*
 * Holds one accessory connection attempt. Constructor vals fix what was requested and when it
 * started. The vars start at 0, empty or -1 and are filled in as later stages, the result and the
 * cost become known. Equality and hashCode cover every property, so mutating one changes both.
 */
package com.heytap.accessory.statistic.bean

import util.AddressFormatter as LogFormatter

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
    var epiStartTime: Long = 0L,
    var epiType: String = "",
    var authStartTime: Long = 0L,
    var sdpStartTime: Long = 0L,
    var connectResult: Int = 0,

    var connectCost: Long = 0L,
    var uniqueId: String = "",
    var state: Int = -1,
    var relatedId: String = "",
    var targetDeviceName:String = "",
) {
    /**
     * Masks the address for logs and leaves out the stage start times, uniqueId, state, relatedId
     * and targetDeviceName.
     */
    override fun toString(): String {
        return "AccessoryConnectEvent(address='${LogFormatter.maskAddress(address)}', connectType=$connectType, uuidType=$uuidType, retryMode=$retryMode, callingPackage='$callingPackage', currentCategory=$currentCategory, role=$role, connectStartTime=$connectStartTime, epiType='$epiType', targetCategory=$targetCategory, connectResult=$connectResult, connectCost=$connectCost)"
    }
}
