/*
 * Settings for the HTTP DNS client: an on switch, region, app credentials and optional listener.
 */
package allnet.dns

data class AllnetDnsConfig(
        val enable: Boolean,
        val region: String?,
        val appId: String,
        val appSecret: String,
        val extDnsCallback: HttpDnsListener?
)
