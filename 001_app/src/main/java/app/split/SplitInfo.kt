package app.split

import app.contract.ServiceInfo2

/**
 * The service part of a NamingService: the service that a device advertises or that a discovery
 * looks for.
 */
data class SplitInfo(val serviceInfo: ServiceInfo2, val instance: String = "") {
    /** [serviceInfo] under the name that the NFC advertiser reads it by. */
    val serviceInstance: ServiceInfo2 get() = serviceInfo
}
