/*
 * Carries one received BLE packet: sender address and name, service id, raw service data and
 * signal strength held as text. Because the payload is a ByteArray, equals, hashCode and toString
 * are overridden to use its content rather than the array reference.
 */
package com.oplus.pantaconnect.discovery.core.model

import androidx.annotation.Keep

@Keep
data class FusionBlePacket(
    val address: String,
    val deviceName: String,
    val serviceId: String,
    val serviceData: ByteArray,
    val rssi: String,
) {
    // Compares the payload by content instead of by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FusionBlePacket

        if (address != other.address) return false
        if (deviceName != other.deviceName) return false
        if (serviceId != other.serviceId) return false
        if (!serviceData.contentEquals(other.serviceData)) return false
        if (rssi != other.rssi) return false

        return true
    }

    /**
     * Uses the same fields as equals, with contentHashCode for the payload, so equal packets hash
     * equally, as hash-based sets and maps require.
     */
    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + serviceId.hashCode()
        result = 31 * result + serviceData.contentHashCode()
        result = 31 * result + rssi.hashCode()
        return result
    }

    /**
     * Prints the payload bytes as a list, for example [1, 2].
     */
    override fun toString(): String {
        return "FusionBlePacket(address='$address', deviceName=$deviceName, serviceId=$serviceId, " +
            "serviceData=${serviceData.contentToString()}, rssi=$rssi)"
    }
}
