/*
 * Describes a service that a host device offers within a domain and scope, with optional
 * discoverability config and extra bytes. Equality compares only domain, host and service, so two
 * instances that differ in scope, discoverable or extras are equal. hashCode mixes domain.key,
 * host.address and the service.
 */
package app.contract

import app.router.RouterConfig
import app.split.SplitInfo

data class NamingService(
    val service: SplitInfo,
    val host: DeviceTarget,
    val domain: DeviceKey,
    val scope: ServiceScope,
    val discoverable: RouterConfig? = null,
    val extras: ByteArray = byteArrayOf(),
) {
    /** [service] and [host] under the names that the BLE scan callers read them by. */
    val serviceInstance: SplitInfo get() = service
    val hostInfo: DeviceTarget get() = host
    /** [extras], the service data, under the name that the NFC advertisers read it by. */
    val payload: ByteArray get() = extras
    val extraBytes: ByteArray get() = extras

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is NamingService) return false
        return domain == other.domain && host == other.host && service == other.service
    }

    override fun hashCode(): Int {
        var result = domain.key.hashCode()
        result = 31 * result + host.address.hashCode()
        result = 31 * result + service.hashCode()
        return result
    }

    /**
     * Prints the type labels of discoverable's topology and routerTable only when they are a
     * DiscoverableDevice and a ServiceUser respectively, and null otherwise.
     */
    override fun toString(): String = "NamingService={" +
        "serviceName=${service.serviceInfo.serviceName}, " +
        "packageName=${host.address}, " +
        "hostName=${host.displayName}, " +
        "hostOsVersion=${host.tag}, " +
        "domain=${domain.key}, " +
        "scope=${scope.value}, " +
        "discoverableDevice=${(discoverable?.topology as? DiscoverableDevice)?.type}, " +
        "discoverableServiceUser=${(discoverable?.routerTable as? ServiceUser)?.type}" +
        "}"
}
