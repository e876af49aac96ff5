package app.contract

import app.split.SplitInfo

class WakeupDiscoveryClient {
    // PeldaTo Service Client PackageName
    val packageName: String
    // PeldaTo Service Client Endpoint Information
    private val serviceInstance: SplitInfo

    constructor (pkgName: String, endpoint: SplitInfo)
    {
        this.packageName = pkgName
        this.serviceInstance = endpoint
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WakeupDiscoveryClient

        if (packageName != other.packageName) return false
        // ServiceInfo2 is not a data class, so its serviceName is compared instead of the object,
        // whose equality would be identity.
        if (serviceInstance.info.serviceName != other.serviceInstance.info.serviceName) return false
        if (serviceInstance.instance != other.serviceInstance.instance) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + serviceInstance.info.serviceName.hashCode()
        result = 31 * result + serviceInstance.instance.hashCode()
        return result
    }

    override fun toString(): String {
        return "WakeupDiscoveryClient(pkg=$packageName, serviceInstance=${serviceInstance.info.serviceName}:${serviceInstance.instance})"
    }

}

/** The service info of a split, under the name read above. */
private val SplitInfo.info: ServiceInfo2 get() = serviceInfo

/** A split carries one name, its service's, which stands as its instance name. */
private val SplitInfo.instance: String get() = serviceInfo.serviceName
