/*
 * Builds per-request headers for the host of a URL: a dn-set header, a GSLB version pair and a
 * Base64 Route-Data string. A URL without a host gets an empty map. The LinkedHashMap keeps the
 * headers in insertion order.
 */
package app.httpdns

import android.net.Uri
import android.util.Base64
import app.update.api.HeaderProvider

/**
 * Adds the dn-set, GSLB version and route data headers to outgoing requests.
 */
class RouteHeaderProvider(val core: HttpDnsCore) : HeaderProvider {

    override fun getHeaders(url: String): Map<String, String> {
        val core = core
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) return emptyMap()

        val headers = LinkedHashMap<String, String>()
        val components = core.components

        // dn-set header, skipped for hosts forced to local DNS
        if (!components.sp.getBoolean("gslb_force_local_dns_$host", false)) {
            headers["TAP-SET"] = ""
            val dnSet = core.dnSetManager?.dnUnitSet?.getDnSet(host)
            // A missing set, a null resolver and the "special-null-set" marker all leave TAP-SET
            // as an empty string.
            if (dnSet != null && dnSet != "special-null-set") {
                headers["TAP-SET"] = dnSet
            }
        }

        val repo = core.lazyRepo.value
        val gslbHeaders = LinkedHashMap<String, String>()
        gslbHeaders["TAP-GSLB"] = ""

        val hostVer = repo.getHostVersion(host)
        val sp = repo.sp
        val globalVer = sp.getLong("gslb_cmd_ver_global", 0L)
        // For example, host version 3 and global version 7 give "3,7"; a global version never
        // stored gives 0.
        gslbHeaders["TAP-GSLB"] = "$hostVer,$globalVer"

        if (sp.getBoolean("gslb_force_local_dns_$host", false)) {
            gslbHeaders["LOCAL-DNS"] = "1"
        }
        headers.putAll(gslbHeaders)

        // Route-Data: device and app fields separated by \u0001, Base64 encoded
        val deviceResource = components.deviceResource
        val rs = StringBuilder("1\u0001")
            .append(deviceResource.getDeviceId()).append("\u0001")
            .append(core.config.appVersion).append("\u0001")
            .append(deviceResource.getOsVersion()).append("\u0001")
            .append(deviceResource.getRomVersion()).append("\u0001")
            .append(core.config.region).append("\u0001")
            .append(core.config.aug())
            .toString()
        // NO_WRAP keeps the encoded value on one line, with no trailing newline inside the header
        // value.
        headers["Route-Data"] = Base64.encode(rs.toByteArray(Charsets.UTF_8), Base64.NO_WRAP).toString(Charsets.UTF_8)

        return headers
    }
}
