/*
 * Mutable record of one group member, the element type that getGroupMembers returns. IdFormatter
 * and IpFormatter are both aliases of util.AddressFormatter.
 */
package com.oplus.peldato.pgy.model

import util.AddressFormatter as IdFormatter
import util.AddressFormatter as IpFormatter

data class PgySdWanClientMember(
    var id: Long = 0L,
    var mac: String? = null,
    var name: String? = null,
    var nick: String? = null,
    var virtualIp: String = "",
    var online: Boolean = false,
    var tunnelType: Int = 0
) {
    // id and ip are passed through formatters before being printed
    override fun toString(): String {
        // mac, name and nick are printed as they are, with no formatter.
        return "[WANClientMember:id:${IdFormatter.format(id)}, mac:$mac, name: $name, nick: $nick, " +
            "ip: ${IpFormatter.format(virtualIp)}, type: $tunnelType,online: $online]"
    }
}
