/*
 * Turns a server response into IP entries for one host and serves as the request's extra handler
 * in DnsListFetcher. It reads ret, version, optional errmsg and an optional result object from the
 * JSON body. The collected entries are returned only when ret is 200; otherwise an empty list is
 * returned.
 */
package allnet.dns

import allnet.dns.DnsListFetcher.ExtDnsResult
import app.dns.host.AccountCacheStore
import okhttp3.httpdns.IpInfo
import org.json.JSONObject
import java.util.Collections
import java.util.regex.Pattern

class DnsResponseParser(private val owner: DnsListFetcher, private val host: String) : (AccountCacheStore?) -> List<IpInfo> {
    override fun invoke(resp: AccountCacheStore?): List<IpInfo> {
        val result = Collections.emptyList<IpInfo>()
        // A null or unsuccessful response yields an empty list without reading the body.
        if (resp == null || !resp.isSuccess) {
            return result
        }
        var errorContent = host
        var owner = owner
        val bizResponse = ExtDnsResult()
        val body = resp.body
        val ipList2: MutableList<IpInfo> = bizResponse.list
        if (body == null || body.isEmpty()) {
            bizResponse.msg = "empty body"
        } else {
            var errEx: Throwable? = null
            try {
                val bodyJson = JSONObject(body)
                // A missing ret or version throws a JSONException; the catch below turns that into
                // ret -1.
                bizResponse.ret = bodyJson.getInt("ret")
                bizResponse.version = bodyJson.getInt("version")
                if (bodyJson.has("errmsg")) {
                    bizResponse.msg = bodyJson.getString("errmsg")
                }
                if (bodyJson.has("result")) {
                    val bizData = bodyJson.getJSONObject("result")
                    val ttl = bizData.getInt("ttl")
                    // A non-positive ttl is rejected through the same catch, so no entries are
                    // returned.
                    if (ttl <= 0) {
                        throw IllegalArgumentException("Error: ttl <= 0")
                    }
                    val ip = if (bizData.has("ip")) bizData.getString("ip") else null
                    if (ip != null && ip.isNotEmpty() && errorContent.isNotEmpty()) {

                        // Each comma-separated address becomes one entry with the host, TYPE_AUTH,
                        // ttl and current carrier MD5. For example, "a,,b" yields entries for a
                        // and b, with empty pieces and already expired entries skipped.
                        for (str in Pattern.compile(",").split(ip)) {
                            val info = IpInfo(errorContent, DnsListFetcher.TYPE_AUTH, ttl.toLong(), owner.carrierInfo.getCarrierMd5(), str)
                            if (str.isNotEmpty() && !info.isExpire) {
                                ipList2.add(info)
                            }
                        }
                    }
                    if (bizData.has("white")) {
                        bizResponse.white = bizData.getBoolean("white")
                    }
                    if (bizData.has("black")) {
                        bizResponse.black = bizData.getBoolean("black")
                    }
                    if (bizData.has("ecFilter")) {
                        bizResponse.ecFilter = bizData.getBoolean("ecFilter")
                    }
                }
            } catch (e: Throwable) {
                errEx = e
            }
            // Any parse failure forces ret to -1 and logs the result, so entries collected before
            // the failure are not returned.
            if (errEx != null) {
                bizResponse.ret = -1
                bizResponse.msg = errEx.message
                owner.logger.e(DnsListFetcher.TAG, "parse ext dns data $bizResponse")
            }
        }


        if (bizResponse.ret == 200) {
            return ipList2
        }
        return result
    }
}
