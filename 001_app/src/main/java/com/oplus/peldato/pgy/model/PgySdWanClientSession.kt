/*
 * Mutable record of the client's session: account identity, service state and level, assigned
 * virtual address and mask, and joined group. Both import aliases name util.AddressFormatter.
 */
package com.oplus.peldato.pgy.model

import util.AddressFormatter as IdFormatter
import util.AddressFormatter as IpFormatter

data class PgySdWanClientSession(
    var memberId: Long = 0L,
    var userId: Long = 0L,
    var account: String = "",
    var uid: String = "",
    var nick: String = "",
    var srvState: Int? = 0,
    var srvLevel: Int? = 0,
    var expireDate: String? = null,
    var enabledGroup: Boolean = false,
    var virtualIp: String = "",
    var virtualMask: String = "",
    var groupId: Long = 0L,
    var groupName: String? = null,
) {
    // ids and ip are passed through formatters before being printed
    override fun toString(): String {
        // virtualMask is printed raw. Account, uid, nick, service fields, expireDate and group
        // fields are left out of the output.
        return "[WANClientSession, memberId: ${IdFormatter.format(memberId)}, userId: ${IdFormatter.format(userId)}, " +
            "virtualIp: ${IpFormatter.format(virtualIp)}, virtualMask: $virtualMask]"
    }
}
