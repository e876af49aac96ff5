/*
 * Returns the IPv4 and IPv6 addresses of the interface named p2p0, in any letter case.
 */
package app.drarelor

import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Collections

suspend fun getP2pLocalInterfaceInfoSuspend(): Pair<String, String> {
    // The scan runs inside the block and resumes at once, so no callback is awaited.
    return suspendCancellableCoroutine { cont ->
        var ipv4 = ""
        var ipv6 = ""
        Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { networkInterface ->
            if (networkInterface.name.equals("p2p0", ignoreCase = true)) {
                // Each later address of the same family overwrites the earlier one, so the last
                // IPv4 and the last IPv6 win.
                for (inetAddress in networkInterface.inetAddresses) {
                    if (inetAddress is Inet4Address) {
                        inetAddress.hostAddress?.let { ipv4 = it }
                    }

                    if (inetAddress is Inet6Address) {
                        inetAddress.hostAddress?.let { ipv6 = androidx.activity.result.TextAndKeyHelpers.dropEnds(it, 5, 0) }
                    }
                }
            } else if (!networkInterface.isLoopback && !networkInterface.isVirtual && !networkInterface.isPointToPoint) {
                val mac = networkInterface.hardwareAddress
                val macStr = mac?.toString()
            }
        }
        // Either string stays empty when there is no p2p0 interface or no address of that family.
        val result = Pair(ipv4, ipv6)
        if (cont.isActive) cont.resume(result, null)
    }
}
