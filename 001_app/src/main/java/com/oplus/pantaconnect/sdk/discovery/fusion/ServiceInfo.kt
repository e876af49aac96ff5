/*
 * Pairs a service id with its raw payload bytes, and makes the payload count by content when
 * instances are compared or hashed.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

data class ServiceInfo(
    val serviceId: String,
    val serviceData: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServiceInfo

        if (serviceId != other.serviceId) return false
        // The bytes are compared one by one, so two separately built arrays that both hold 1, 2
        // count as equal.
        if (!serviceData.contentEquals(other.serviceData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serviceId.hashCode()
        result = 31 * result + serviceData.contentHashCode()
        return result
    }
}
