/*
 * Host lookup that returns an empty list for every hostname.
 */
package app.dns.host

import com.heytap.httpdns.serverHost.ServerHostInfo

internal object EmptyHostLookup : (String?) -> List<ServerHostInfo> {

    override fun invoke(host: String?): List<ServerHostInfo> {
        return emptyList()
    }
}
