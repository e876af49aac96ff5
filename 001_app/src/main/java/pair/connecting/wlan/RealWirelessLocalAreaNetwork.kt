/*
 * Reads the current Wi-Fi connection through WifiManagerApi and ConnectivityManager and answers
 * pairing questions from it: access point BSSID, local IPv4 address, gateway and a route prefix
 * length. refreshNetworkInfo fills these fields at construction and again on each hasFeature call.
 * The other getters return whatever the last refresh stored. hasFeature decides whether a peer's
 * BSSID belongs to the same network, and getErrorMessage renders a packed IPv4 int as dotted text.
 */
package pair.connecting.wlan

import util.AddressFormatter
import android.net.ConnectivityManager
import app.logging2.TaggedLogger
import com.oplus.peldato.net.wifi.WifiManagerApi
import java.util.Locale

class RealWirelessLocalAreaNetwork(
    private val wifiInfo: WifiManagerApi?,
    private val connectivityManager: ConnectivityManager
) : PairInfoProvider {
    private val logger = TaggedLogger("CaltaVo", "WirelessLocalAreaNetwork")

    /**
     * Upper-cased by refreshNetworkInfo and replaced by DEFAULT_BSSID when the platform reports
     * none; it stays null only while wifiInfo is null.
     */
    private var bssid: String? = null

    // the router node ip
    private var gatewayIp = 0

    // the seeker or provider ip address
    private var ipAddress = 0

    // the net mask length
    private var netMaskPrefixLength = 0

    init {
        refreshNetworkInfo()
    }

    /**
     * Returns true when the peer BSSID equals the local one ignoring case, or when all but the
     * last octet match and the last octets agree on bits 1 to 4, on bits 1, 2, 7 and 8, or on bits
     * 1, 2, 3 and 8. For AA:BB:CC:DD:EE:10 against AA:BB:CC:DD:EE:14, 0x10 is 00010000 and 0x14 is
     * 00010100, whose top four bits agree, so the result is true.
     */
    override fun hasFeature(deviceId: String): Boolean {
        refreshNetworkInfo()

        // Refreshing first makes the check use the current connection; an unknown BSSID, a zero
        // address or a zero prefix length means no usable WLAN.
        if (DEFAULT_BSSID == this.bssid ||
            this.ipAddress == 0 ||
            this.netMaskPrefixLength == 0
        ) {
            logger.error("WLAN info not valid")
            return false
        }
        val currentBssid = this.bssid.orEmpty()
        if (currentBssid.isEmpty() || deviceId.isNullOrEmpty()) {
            return false
        }
        val bssid = currentBssid.uppercase(Locale.getDefault())
        val brandId = deviceId.uppercase(Locale.getDefault())
        if (bssid != brandId) {
            logger.debug("checkIsSameRoute: bssid1($bssid), bssid2($brandId)")
            // everything before the last octet must match
            val delimiter1 = bssid.lastIndexOf(":")
            val delimiter2 = brandId.lastIndexOf(":")
            if (bssid.substring(0, delimiter1) != brandId.substring(0, delimiter2)) {
                return false
            }
            val bssid1 = bssid.substring(delimiter1 + 1).toInt(16)
            val bssid2 = brandId.substring(delimiter2 + 1).toInt(16)
            val level = listOf(1, 2, 3, 4).matchesPrefix(bssid1, bssid2)
            val level2 = listOf(1, 2, 7, 8).matchesPrefix(bssid1, bssid2)
            val level3 = listOf(1, 2, 3, 8).matchesPrefix(bssid1, bssid2)
            if (!level && !level2 && !level3) {
                return false
            }
        }
        return true
    }

    /**
     * routerIP: the router IPv4 address
     */
    override fun getVersion(): Int {
        // gatewayIp is filled in during each refresh.
        return this.gatewayIp
    }

    /**
     * netMaskPrefixLength: the net mask destination prefix length
     */
    override fun getPort(): Int {
        return this.netMaskPrefixLength
    }

    /**
     * BSSID of the connected access point, or the default placeholder when unknown
     */
    override fun getDeviceName(): String {
        return bssid.orEmpty().ifEmpty { DEFAULT_BSSID }
    }

    /**
     * seeker/provider IPv4 address
     */
    override fun getStatus(): Int {
        return this.ipAddress
    }

    /**
     * format IPv4 to string with dot: "[0x00-0xff].[0x00-0xff].[0x00-0xff].[0x00-0xff]"
     */
    override fun getErrorMessage(wlanIp: Int): String {
        // The lowest byte of the int is the first octet, so 0x0100A8C0 becomes 192.168.0.1.
        return "${(wlanIp and '\u00ff'.code)}.${((wlanIp shr 8) and '\u00ff'.code)}" +
                ".${((wlanIp shr 16) and '\u00ff'.code)}.${((wlanIp shr 24) and '\u00ff'.code)}"
    }

    /**
     * Does nothing when wifiInfo is null, so earlier values stay in place. Otherwise the prefix
     * length comes from the last non-default route whose destination is a valid IPv4 or IPv6
     * address, and is 0 when none qualifies.
     */
    private fun refreshNetworkInfo() {
        val wifiInfo = wifiInfo
        if (wifiInfo != null) {
            val info = wifiInfo.wifiInfo
            this.bssid = info.getBssid()
            this.ipAddress = info.wifiInfo.ipAddress
            val network = connectivityManager.activeNetwork
            var destinationLength = 0
            connectivityManager.getLinkProperties(network)?.let {
                // The label lets the IPv6 checks below abandon the whole route, not just the inner
                // segment loop.
                routes@ for (route in it.routes) {
                    if (route.isDefaultRoute) {
                        continue
                    }
                    val host = route.destination.address.hostAddress.orEmpty()
                    // an IPv4 destination is taken as is, otherwise it has to be a valid IPv6 address
                    if (!isValidIpv4(host)) {
                        if (host.isEmpty()) {
                            continue
                        }
                        // The added trailing colon terminates the last segment, so indexOf finds
                        // an end for every segment.
                        val ip = "$host:"
                        // count of 16-bit segments, at most 8
                        var numBlocks = 0
                        // set once a "::" has been seen
                        var zeroBlocks = 0
                        // start of the current segment
                        var pos = 0
                        while (pos < ip.length) {
                            val last = ip.indexOf(':', startIndex = pos)
                            if (last < pos) {
                                break
                            }
                            if (numBlocks == 8) {
                                // too many segments, skip this route
                                continue@routes
                            }

                            if (pos != last) {
                                val token = ip.substring(pos, last)
                                // Only the final segment may be dotted; it must be valid IPv4 and
                                // counts as two 16-bit segments, once here and once below.
                                if (last == ip.length - 1 && token.indexOf('.') > 0) {
                                    // trailing IPv4 part, e.g. ::ff:255.0.0.255
                                    if (!isValidIpv4(token)) {
                                        continue@routes
                                    }
                                    ++numBlocks
                                } else {
                                    try {
                                        val segment = ip.substring(pos, last).toInt(16)
                                        if (segment < 0 || 65535 < segment) {
                                            continue@routes
                                        }
                                    } catch (nfe: NumberFormatException) {
                                        continue@routes
                                    }
                                }
                            } else {
                                // an empty segment is only allowed once, except at the start or the end
                                if (last != 1 && last != ip.length - 1 && zeroBlocks != 0) {
                                    continue@routes
                                }
                                zeroBlocks = 1
                            }
                            pos = last + 1
                            numBlocks++
                        }
                        // Passes with exactly eight segments, or with fewer when a "::" was seen.
                        // "fe80::1" yields segments fe80, empty and 1: three blocks with
                        // zeroBlocks set, so it passes.
                        if (numBlocks != 8 && zeroBlocks == 0) {
                            continue
                        }
                    }
                    // Each qualifying route overwrites this, so the last one in the list wins.
                    destinationLength = route.destination.prefixLength
                }
            }
            this.netMaskPrefixLength = destinationLength
            if (this.bssid.isNullOrEmpty()) {
                this.bssid = DEFAULT_BSSID
            }
            // A consistent upper-case form lets hasFeature compare and getDeviceName report the
            // same text.
            this.bssid = this.bssid?.uppercase(Locale.getDefault())

            // The gateway is read on the calling thread, so the log line below shows the current
            // gateway.
            this.gatewayIp = wifiInfo.dhcpInfo.dhcpInfo.gateway
            logger.info("init self, AP MAC = $bssid, ipAddress = ${AddressFormatter.formatIpAddress(this.ipAddress)}," +
                    " netMaskPrefixLength = $netMaskPrefixLength, " +
                    "defaultRouteIp = ${AddressFormatter.formatIpAddress(this.gatewayIp)}")
        }
    }

    companion object {
        private const val DEFAULT_BSSID = "02:00:00:00:00:00"

        // compares the given bit positions (1 = most significant) of two octets
        private fun List<Int>.matchesPrefix(v1: Int, v2: Int): Boolean {
            for (bit in this) {
                // Bit 1 maps to shift 7, the most significant bit, and bit 8 maps to shift 0.
                val shift = 7 - bit + 1
                if ((v1 shr shift and 1) != (v2 shr shift and 1)) {
                    return false
                }
            }

            return true
        }

        private fun isValidIpv4(ip: String): Boolean {
            if (ip.isEmpty()) {
                return false
            }

            val ipFrag = "$ip."
            var pos = 0
            var last: Int
            var numBlocks = 0
            while (pos < ipFrag.length) {
                last = ipFrag.indexOf('.', startIndex = pos)
                if (last <= pos) {
                    break
                }

                if (numBlocks == 4) {
                    return false
                }
                try {
                    val segment = ipFrag.substring(pos, last).toInt()
                    if (segment < 0 || 255 < segment) {
                        return false
                    }
                } catch (nfe: NumberFormatException) {
                    return false
                }
                pos = last + 1
                numBlocks++
            }
            return numBlocks == 4
        }
    }
}
