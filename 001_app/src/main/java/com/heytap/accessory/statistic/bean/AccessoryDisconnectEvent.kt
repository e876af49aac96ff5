/*
 * Holds one accessory disconnect. The address and connection facts are fixed, while target,
 * reason, id and state can be set afterwards.
 */
package com.heytap.accessory.statistic.bean

import util.AddressFormatter as LogFormatter

data class AccessoryDisconnectEvent(
    val address: String,
    val connectType: Int,
    val currentCategory: Int,
    val role: Int,
    var targetCategory: Int = 0,
    var targetDeviceName: String = "",
    var disconnectReason: Int = 0,
    var uniqueId: String = "",
    var state: Int = -1,
) {
    /**
     * Prints a masked address and only the identifying fields plus targetCategory.
     */
    override fun toString(): String {
        return "AccessoryConnectEvent(address='${LogFormatter.maskAddress(address)}', connectType=$connectType, currentCategory=$currentCategory, role=$role, " +
                " targetCategory=$targetCategory)"
    }
}
