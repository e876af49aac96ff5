package com.heytap.httpdns.env

/**
 * Settings of the HTTP DNS client: whether it resolves through the server, the region and app
 * version sent with each request, the app's credentials, and the domains always on the white list.
 */
data class HttpDnsConfig(
    val enableHttpDns: Boolean = true,
    val region: String = "",
    val appVersion: String = "",
    val appId: String = "",
    val appSecret: String = "",
    val innerWhiteList: List<String>? = null,
    val isEnableDnUnitSet: Boolean = false,
    val dispatchConfigEnabled: Boolean = false,
    val syncRequest: Boolean = false,
    val isSyncUpdateDnsList: Boolean = false,
    private val augInfo: String = ""
) {
    /** The extra routing tag sent with the DNS requests and stored with each domain unit. */
    fun aug(): String = augInfo
}
