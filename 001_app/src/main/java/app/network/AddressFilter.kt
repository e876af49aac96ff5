package app.network

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the IPv4 addresses of a resolved address list.
 */
interface AddressFilter {
    fun filterIpv4Addresses(list: CopyOnWriteArrayList<InetAddress>): MutableList<InetAddress>
}
