package com.heytap.httpdns.allnetHttpDns

/**
 * Settings of the all-net DNS: whether it is on, the region, the app's credentials (both must be
 * non-empty when it is on) and the callback for connection results.
 */
data class AllnetDnsConfig(
    val extAutoEnabled: Boolean,
    val region: String = "",
    val appId: String = "",
    val appSecret: String = "",
    val extDnsCallback: AllnetHttpDnsCallback? = null
) {
    val enable: Boolean get() = extAutoEnabled
}
