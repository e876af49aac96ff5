package network

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Picks the IPv6 addresses that a connection may use out of a list of local addresses.
 */
interface Ipv6AddressFilter {
    fun filterIpv6Addresses(itemList: CopyOnWriteArrayList<InetAddress>): List<InetAddress>
}
