package app.contract

/**
 * Identifies a service by name, package and domain joined with '#', for example "svc#pkg#" when
 * the domain is empty.
 */
data class NamingServiceKey(val serviceName: String, val packageName: String, val domain: String) {
    val key = "$serviceName#$packageName#$domain"

    override fun toString(): String = "NamingServiceKey={$key}"
}
