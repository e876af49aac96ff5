/*
 * Data record for a discovered network service: its name, package, host, scope, raw service data
 * and optional device details. Equality and hashing are written by hand so that the byte array is
 * compared by content rather than by reference.
 */
package app.discovery3

import app.contract.DeviceType2

data class DiscoveredServiceInfo(
    val serviceName: String,
    val packageName: String,
    val hostAddress: String,
    val hostName: String,
    val scopeType: String,
    val serviceData: ByteArray,
    val deviceType: DeviceType2 = DeviceType2.UNSPECIFIED,
    val protocolDeviceId: String = "",
    val extraData: ByteArray = ByteArray(0),
    val signalStrength: Float = 0f,
    val roleIntent: Int = 0
) {
    /**
     * Compares only seven fields; protocolDeviceId, extraData, signalStrength and roleIntent are
     * ignored, so two records that differ only in signal strength are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DiscoveredServiceInfo
        return serviceName == other.serviceName
            && packageName == other.packageName
            && hostAddress == other.hostAddress
            && hostName == other.hostName
            && scopeType == other.scopeType
            && deviceType == other.deviceType
            && serviceData.contentEquals(other.serviceData)
    }

    /**
     * Hashes the same seven fields as equals, so equal objects always share a hash code.
     */
    override fun hashCode(): Int {
        var result = serviceName.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + hostAddress.hashCode()
        result = 31 * result + hostName.hashCode()
        result = 31 * result + scopeType.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + serviceData.contentHashCode()
        return result
    }

    /**
     * Leaves out extraData and signalStrength.
     */
    override fun toString(): String {
        return "DiscoveredServiceInfo(serviceName=$serviceName, packageName=$packageName, " +
            "hostAddress=$hostAddress, hostName=$hostName, scopeType=$scopeType, " +
            "deviceType=$deviceType, protocolDeviceId=$protocolDeviceId, " +
            "serviceData=${serviceData.contentToString()}, roleIntent=$roleIntent)"
    }
}
